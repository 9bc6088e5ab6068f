package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.channel.ChannelActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.support.ResourceUtil;
import app.support.UserManager;
import standin.StandInServer;

/** The game's side in tests: starts the server stand-in and the launcher, and keeps every result. */
public class Game {
    public static final List<Object[]> results = new CopyOnWriteArrayList<>();

    /** Launches ChannelActivity on a fresh device and waits for the init result. */
    public static ChannelActivity start() throws Exception {
        StandInServer.start();
        results.clear();
        UserManager.getInstance().setUser(null);
        // A new process starts with no channel remembered in memory.
        java.lang.reflect.Field channel = com.quatetia.ui_jp.UiJpHandler.class.getDeclaredField("loginType");
        channel.setAccessible(true);
        channel.set(null, null);
        XLSDK.getInstance().setResultListener((code, msg, bundle) -> results.add(new Object[]{code, msg, bundle}));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        await(() -> result(0) != null || result(1) != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, letting worker threads answer. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets requests in flight finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The latest result with this code, or null. */
    public static Object[] result(int code) {
        Object[] found = null;
        for (Object[] result : results) if ((int) result[0] == code) found = result;
        return found;
    }

    public static Bundle bundle(int code) {
        return (Bundle) result(code)[2];
    }

    /** A view of the dialog on top, by its id's name. */
    public static View view(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(ResourceUtil.getViewId(dialog.getContext(), name));
    }

    public static void click(String name) throws InterruptedException {
        view(name).performClick();
        settle();
    }

    public static void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    public static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** From the game's login call through the first-time policy page to the login page. */
    public static void openLoginPage(ChannelActivity activity) throws InterruptedException {
        com.mitanix.sdk.channel.QuateTiaSDK.getInstance().login(activity);
        settle();
        click("confirm_btn");
    }

    /** The player logs out and the game calls login again, on to the page after the first one. */
    public static void logoutAndLoginAgain(ChannelActivity activity) throws InterruptedException {
        UserManager.getInstance().logout();
        openLoginPage(activity);
    }

    /** Sets a manifest setting as the host and the SDK read it. */
    public static void setting(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }
}
