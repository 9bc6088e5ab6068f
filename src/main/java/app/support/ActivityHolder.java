package app.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The Application that the SDK was initialised with and the Activity last resumed.
 */
public class ActivityHolder {
    private static Application application;
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setApplication(Application app) {
        application = app;
        activity = new WeakReference<>(null);
    }

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    public static Activity getActivity() {
        return activity.get();
    }

    /** The current Activity, so that dialogs can be shown on it, else the Application. */
    public static Context getContext() {
        Activity current = activity.get();
        return current != null ? current : application;
    }
}
