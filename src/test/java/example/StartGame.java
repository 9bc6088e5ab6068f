/*
 * Runs the SDK once from start to end and prints what a game would see. It starts StandInServer,
 * sets a result listener that prints each code, message and bundle, and launches ChannelActivity.
 * It then prints whether the content view's first child is empty, calls login, and prints whether
 * a login dialog is open. run() idles the main looper 100 times with 10 ms sleeps, roughly a
 * second, so work from other threads can post back before each check.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.channel.ChannelActivity;
import com.mitanix.sdk.channel.QuateTiaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The program's start: ChannelActivity launched under Robolectric with the server stand-in
 * running, and the game's part: it takes the channel, calls login and prints each result it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        // Set before the launch, so any result raised during setup is printed as well.
        XLSDK.getInstance().setResultListener((code, msg, bundle) ->
                System.out.println("game: result " + code + " " + msg + (bundle == null ? "" : " " + bundle)));
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        run();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("game: splash " + (root.getChildCount() == 0 ? "gone" : "still shown"));
        QuateTiaSDK.getInstance().login(activity);
        run();
        Dialog screen = ShadowDialog.getLatestDialog();
        System.out.println("game: login screen " + (screen != null && screen.isShowing() ? "open" : "not open"));
    }

    private static void run() throws InterruptedException {
        // 100 rounds of idle plus a 10 ms sleep, about one second in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
