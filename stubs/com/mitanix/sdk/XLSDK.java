/*
 * Stand-in for the host aggregator SDK that loads the channel (not rebuilt here). It forwards the
 * launcher Activity's lifecycle to the channel's callback, creates the channel's analytics class that the
 * manifest's "XL_Analytics" names and starts it once init succeeds, reads the settings from the
 * manifest's meta-data, and prints every result before handing it to the game's listener.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mitanix.sdk.data.GameRoleInfo;

public class XLSDK {
    /** The game's side: receives every result the channel reports. */
    public interface ResultListener {
        void onResult(int code, String msg, Bundle bundle);
    }

    private static final XLSDK instance = new XLSDK();
    private ActivityCallbackAdapter activityCallback;
    private ResultListener resultListener;
    private IAnalytics analytics;
    private Context context;
    private String configUrl = "";

    public static XLSDK getInstance() {
        return instance;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        context = activity.getApplicationContext();
        try {
            analytics = (IAnalytics) Class.forName(getValueByKey("XL_Analytics"))
                    .getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            analytics = null;
        }
        if (activityCallback != null) activityCallback.onCreate(activity, savedInstanceState);
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public String getValueByKey(String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCurrChannel() {
        return getValueByKey("XL_Channel");
    }

    public void setConfigUrl(String url) {
        configUrl = url;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    /** The channel's analytics, through which the game reaches gameEvent and getSyncSdkInfo. */
    public IAnalytics getAnalytics() {
        return analytics;
    }

    public void onResultForOnInitSuccess(String msg) {
        IAnalytics started = analytics;
        if (started != null) {
            started.isInitState = true;
            started.activity.runOnUiThread(started::start);
        }
        onResult(0, msg);
    }

    public void onResultForOnInitFail(String msg) {
        onResult(1, msg);
    }

    public void onResult(int code, String msg) {
        onResult(code, msg, null);
    }

    public void onResult(int code, String msg, Bundle bundle) {
        System.out.println("XLSDK.onResult " + code + " " + msg + (bundle == null ? "" : " " + bundle));
        if (code == 4 && bundle != null) {
            GameRoleInfo.getInstance().setUser(bundle.getString("gameUid"), bundle.getString("gameUid"));
        }
        if (resultListener != null) resultListener.onResult(code, msg, bundle);
    }
}
