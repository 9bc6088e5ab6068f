/*
 * Robolectric tests that start the channel launcher through the support.Game helpers. They drive
 * Google sign-in and binding, Play prices and purchases, the purchase and exit hooks, and the
 * agreement page. Each test checks toasts, dialogs, saved preferences and the user's third-party
 * type.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Game.*;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.PlayStore;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.channel.ChannelActivity;
import com.mitanix.sdk.channel.QuateTiaSDK;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.util.UtilActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * Resets the store's paid flag so one test's purchase doesn't carry into the next.
     */
    @After
    public void unpaid() {
        PlayStore.setPaid(false);
    }

    /** Plays the Google account picker: the sign-in screen answers with this result. */
    private static void googleSignIn(ChannelActivity activity, String button, int resultCode, Intent result) throws Exception {
        click(button);
        // The click starts UtilActivity; building it from that Intent runs its lifecycle, and the
        // Google bridge then starts the picker for a result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        UtilActivity util = Robolectric.buildActivity(UtilActivity.class, started).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(util).getNextStartedActivityForResult();
        // The picker must be asked with the app's Google server client id.
        assertEquals("twzb-10001.apps.googleusercontent.com", picker.intent.getStringExtra("serverClientId"));
        // Feeding the result makes UtilActivity forward it to the bridge and finish.
        shadowOf(util).receiveResult(picker.intent, resultCode, result);
        assertTrue(util.isFinishing());
        settle();
    }

    @Test
    public void googleSignInFromTheLoginPage() throws Exception {
        ChannelActivity activity = start();
        openLoginPage(activity);
        // nanoTime keeps the token different on each run.
        googleSignIn(activity, "google_login_btn", Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("email", "player@gmail.test").putExtra("idToken", "google-token-" + System.nanoTime()));
        await(() -> result(4) != null);
        // A successful sign-in records Google as the last login channel.
        assertEquals("Google", PreferenceUtils.get("last_login_channel"));
    }

    @Test
    public void googleBindFromTheAccountCentre() throws Exception {
        ChannelActivity activity = start();
        openLoginPage(activity);
        click("guest_login_btn");
        await(() -> result(4) != null);
        // After a guest login, switching account leads to the page that holds the Google bind
        // button.
        QuateTiaSDK.getInstance().switchAccount(activity);
        settle();
        googleSignIn(activity, "google_bind_btn", Activity.RESULT_OK, new Intent().putExtra("id", "g-2")
                .putExtra("email", "bound@gmail.test").putExtra("idToken", "google-bind-" + System.nanoTime()));
        await(() -> "Connected successfully".equals(toast()));
        // Binding closes the dialog and sets the user's third-party type to google.
        assertFalse(dialogShowing());
        assertEquals("google", UserManager.getInstance().getUser().getThirdType());
    }

    @Test
    public void googleCancelDoesNothingAndFailuresShowWhy() throws Exception {
        ChannelActivity activity = start();
        openLoginPage(activity);
        // Cancelling shows no toast and leaves the login dialog open.
        googleSignIn(activity, "google_login_btn", Activity.RESULT_CANCELED, null);
        assertNull(toast());
        assertTrue(dialogShowing());

        // A result holding statusCode 7 is shown as that error code, and an empty result as
        // missing account info.
        googleSignIn(activity, "google_login_btn", Activity.RESULT_OK, new Intent().putExtra("statusCode", 7));
        assertEquals("Error code: 7", toast());
        googleSignIn(activity, "google_login_btn", Activity.RESULT_OK, new Intent());
        assertEquals("Account info is null", toast());
        assertNull(result(4));
    }

    @Test
    public void playBridgePricesAndPayment() throws Exception {
        start();
        PayBridge bridge = PluginRegistry.getInstance().get(GPay.KEY);
        String[] price = new String[2];
        bridge.queryPrice("com.phantasy.twzb.pass", (currency, amount) -> {
            price[0] = currency;
            price[1] = amount;
        });
        await(() -> price[0] != null);
        assertEquals("USD", price[0]);
        assertEquals("1.99", price[1]);
        // The micros are the price times 1,000,000, so 1.99 gives 1990000.
        assertEquals("1990000", bridge.getExtras().get("com.phantasy.twzb.pass").get("priceMicros"));
        bridge.queryPrice("com.phantasy.twzb.unknown", (currency, amount) -> {
            price[0] = currency;
            price[1] = amount;
        });
        // An unknown product answers with two empty strings.
        await(() -> "".equals(price[0]) && "".equals(price[1]));

        // With the store set to pay, the game's pay call goes through the bridge and the bought
        // item ends up consumed.
        PlayStore.setPaid(true);
        QuateTiaSDK.getInstance().pay(new PayParams("com.phantasy.twzb.gem60", 99, "order-99"));
        await(() -> result(10) != null);
        assertEquals("com.phantasy.twzb.gem60", bundle(10).getString("productId"));
        assertEquals(0, PlayStore.unconsumed());
    }

    @Test
    public void createHookFinishesPurchasesAndExitHookDisposes() throws Exception {
        // A purchase left unconsumed before launch is delivered and consumed during start.
        PlayStore.leaveUnconsumed("com.phantasy.twzb.gem60");
        start();
        await(() -> result(10) != null);
        assertEquals("com.phantasy.twzb.gem60", bundle(10).getString("productId"));
        assertEquals(0, PlayStore.unconsumed());
        // A second launcher connects the payment helper. Finishing and destroying it runs the
        // SDK's destroy callbacks, which leave the helper not ready.
        ActivityController<ChannelActivity> launcher = Robolectric.buildActivity(ChannelActivity.class).setup();
        settle();
        assertTrue(GPay.getInstance().isReady());
        launcher.get().finish();
        launcher.pause().stop().destroy();
        assertFalse(GPay.getInstance().isReady());
    }

    @Test
    public void agreementComesFirstWhenSet() throws Exception {
        ChannelActivity activity = start();
        // The stored agreement URL is what the agreement dialog's WebView loads.
        PreferenceUtils.put("agreementHtml", "http://127.0.0.1:18931/agreement.html");
        QuatetiaSDK.showLoginView();
        settle();
        android.widget.LinearLayout page = (android.widget.LinearLayout) ((android.view.ViewGroup)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18931/agreement.html", shadowOf((android.webkit.WebView) page.getChildAt(0)).getLastLoadedUrl());
        // The second child acts as the agree button and leads on to the login page.
        page.getChildAt(1).performClick();
        settle();
        assertTrue(view("privacy1_btn").isShown());
    }
}
