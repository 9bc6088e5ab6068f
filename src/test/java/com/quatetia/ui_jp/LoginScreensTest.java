/*
 * Drives the login, registration, binding and account-centre dialogs through their views, starting
 * a fresh ChannelActivity before each test. Tests find views by id name, type text and click, then
 * check toasts, whether a dialog is showing, preferences and result codes (4 after a login, 8
 * after a logout). Random emails keep the accounts registered in one test from clashing with
 * another's. Some tests reset static state, such as UiJpHandler.loginType or ShadowDialog, so that
 * a later step does not see an earlier choice.
 */
package com.quatetia.ui_jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Game.*;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mitanix.sdk.channel.ChannelActivity;
import com.mitanix.sdk.channel.QuateTiaSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import app.support.ChannelHelper;
import app.support.LoginPresenter;
import app.support.PreferenceUtils;
import app.support.UserManager;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private ChannelActivity activity;

    @Before
    public void launch() throws Exception {
        activity = start();
    }

    private static String email() {
        return UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    /**
     * Fills the three fields in order and presses confirm, without waiting. Validation toasts can
     * be checked right after, while a successful call needs an await.
     */
    private void register(String email, String pwd, String pwd2) throws InterruptedException {
        type("account_edit", email);
        type("pwd_edit", pwd);
        type("pwd_edit2", pwd2);
        click("confirm_btn");
    }

    /** Registers a new email account from the login page; gives its email. */
    private String registerAccount() throws InterruptedException {
        String email = email();
        openLoginPage(activity);
        click("register_btn");
        register(email, "secret1", "secret1");
        // Returns only once the login result is present, so the caller is logged in.
        await(() -> result(4) != null);
        return email;
    }

    @Test
    public void firstTimePolicyPagesThenLogin() throws Exception {
        QuateTiaSDK.getInstance().login(activity);
        settle();
        // Both buttons are held before the first page opens, so they can still be clicked while a
        // page dialog sits on top.
        View privacy = view("privacy2_btn");
        View agree = view("confirm_btn");
        click("privacy1_btn");
        // Each policy button loads its page into a WebView that becomes the latest dialog.
        assertEquals("https://cdn.example/html/kr/user-protect.html", shadowOf(lastWebView()).getLastLoadedUrl());
        privacy.performClick();
        assertEquals("https://cdn.example/html/kr/privacy-policy.html", shadowOf(lastWebView()).getLastLoadedUrl());
        agree.performClick();
        settle();
        assertEquals("Login", text("title"));

        ShadowDialog.getLatestDialog().dismiss();
        // Changing policyVersion brings the policy page back, shown with an empty title.
        // Confirming it leads to Login, and the next login with the version unchanged goes
        // straight to Login.
        PreferenceUtils.put("policyVersion", "2");
        QuateTiaSDK.getInstance().login(activity);
        settle();
        assertEquals("", text("title"));
        click("confirm_btn");
        assertEquals("Login", text("title"));
        ShadowDialog.getLatestDialog().dismiss();
        QuateTiaSDK.getInstance().login(activity);
        settle();
        assertEquals("Login", text("title"));
    }

    /**
     * Reads the WebView as the first child of the content view of the latest dialog.
     */
    private static WebView lastWebView() {
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void registerLoginAndGuestWithTheirRefusals() throws Exception {
        openLoginPage(activity);
        click("register_btn");
        String email = email();
        // Checks the three refusals in order: a malformed email, a 3-character password against
        // the 6 to 20 rule, and two passwords that do not match.
        register("not-an-email", "secret1", "secret1");
        assertEquals("Enter a valid email address", toast());
        register(email, "abc", "abc");
        assertEquals("The password needs 6 to 20 letters or digits", toast());
        register(email, "secret1", "secret2");
        assertEquals("The passwords do not match", toast());
        register(email, "secret1", "secret1");
        await(() -> result(4) != null);
        assertFalse(dialogShowing());
        // A successful email registration closes the dialog and records PC as the last channel.
        assertEquals("PC", PreferenceUtils.get("last_login_channel"));

        results.clear();
        logoutAndLoginAgain(activity);
        click("register_btn");
        register(email, "secret1", "secret1");
        // A duplicate registration is refused and the dialog stays open. The back key then returns
        // to the login form used below.
        assertEquals("This email is already registered", toast());
        assertTrue(dialogShowing());
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        type("account_edit", email);
        type("pwd_edit", "wrong1");
        click("login_btn");
        assertEquals("Wrong email or password", toast());
        type("pwd_edit", "secret1");
        click("login_btn");
        await(() -> result(4) != null);
        assertFalse(dialogShowing());

        Object loginPage = ChannelHelper.getInstance().getLoginPage();
        // Reads the login page's private loginProvider field by reflection to reach its
        // LoginPresenter.
        Field provider = loginPage.getClass().getDeclaredField("loginProvider");
        provider.setAccessible(true);
        AtomicInteger ran = new AtomicInteger();
        ((LoginPresenter) provider.get(loginPage)).runAfterLogin(ran::incrementAndGet);
        // After a login, runAfterLogin runs the action at once: the counter is already 1 when the
        // call returns.
        assertEquals(1, ran.get());
    }

    @Test
    public void thirdPartySignInsFindTheSameAccountAndBind() throws Exception {
        openLoginPage(activity);
        for (String button : new String[]{"facebook_login_btn", "twitter_login_btn", "line_login_btn", "huawei_login_btn", "naver_login_btn"}) {
            assertEquals(View.VISIBLE, view(button).getVisibility());
        }
        click("facebook_login_btn");
        await(() -> result(4) != null);
        String first = bundle(4).getString("gameUid");
        // A Facebook sign-in records Fb as the last channel.
        assertEquals("Fb", PreferenceUtils.get("last_login_channel"));

        results.clear();
        UserManager.getInstance().logout();
        QuateTiaSDK.getInstance().login(activity);
        settle();
        // After a logout, login offers to continue with the last channel, and confirming returns
        // the same gameUid.
        assertEquals("Continue with Facebook", text("confirm_btn"));
        click("confirm_btn");
        await(() -> result(4) != null);
        assertEquals(first, bundle(4).getString("gameUid"));

        results.clear();
        UserManager.getInstance().logout();
        QuateTiaSDK.getInstance().login(activity);
        settle();
        // Closing the continue page and choosing Naver gives a different account.
        click("close_btn");
        click("naver_login_btn");
        await(() -> result(4) != null);
        assertNotEquals(first, bundle(4).getString("gameUid"));
    }

    @Test
    public void bindAnswerArrivingAsTheDialogClosesStillShowsItsToast() throws Exception {
        openLoginPage(activity);
        click("guest_login_btn");
        await(() -> result(4) != null);
        QuateTiaSDK.getInstance().switchAccount(activity);
        settle();
        view("line_bind_btn").performClick();
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
        // In the account centre, login_btn logs out and closes the dialog, so the toast must
        // survive the close.
        new Handler(Looper.getMainLooper()).post(() -> view("login_btn").performClick());
        await(() -> "Connected successfully".equals(toast()));
        assertNotNull(result(8));
    }

    @Test
    public void savedSessionResumesAndTheLastLoginPageLeadsOn() throws Exception {
        registerAccount();
        String account = bundle(4).getString("gameUid");

        results.clear();
        ShadowDialog.reset();
        ChannelActivity next = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        await(() -> result(0) != null);
        QuateTiaSDK.getInstance().login(next);
        await(() -> result(4) != null);
        // The saved session logs in again without showing any dialog.
        assertEquals(account, bundle(4).getString("gameUid"));
        assertNull(ShadowDialog.getLatestDialog());

        UserManager.getInstance().logout();
        // With loginType cleared after a logout, the page offers the last channel, Email. The
        // Login page then marks the email button as the last one used and hides the guest mark.
        UiJpHandler.loginType = null;
        QuateTiaSDK.getInstance().login(next);
        settle();
        assertEquals("Continue with Email", text("confirm_btn"));
        click("confirm_btn");
        assertEquals("Login", text("title"));
        assertEquals(View.VISIBLE, view("login_btn_tips_last").getVisibility());
        assertEquals(View.GONE, view("guest_btn_tips_last").getVisibility());
    }

    @Test
    public void staleSavedSessionOpensTheLoginPage() throws Exception {
        String email = registerAccount();

        results.clear();
        ShadowDialog.reset();
        ChannelActivity next = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        await(() -> result(0) != null);
        // If the server cannot be reached, the saved session cannot be checked: the login dialog
        // opens, but the saved user is kept.
        setting("Quatetia_ServerUrl", "http://127.0.0.1:1/");
        QuateTiaSDK.getInstance().login(next);
        await(() -> dialogShowing());
        assertNotNull(UserManager.getInstance().getLoginUser());
        ShadowDialog.getLatestDialog().dismiss();

        setting("Quatetia_ServerUrl", "http://127.0.0.1:18931/sdk/");
        JSONObject saved = new JSONObject(PreferenceUtils.get("login_user"));
        // Rewrites only the token inside the saved login_user JSON.
        PreferenceUtils.put("login_user", saved.put("token", "stale").toString());
        QuateTiaSDK.getInstance().login(next);
        await(() -> dialogShowing());
        // A rejected token clears the saved user, and logging in with the email still works.
        assertNull(UserManager.getInstance().getLoginUser());
        click("confirm_btn");
        type("account_edit", email);
        type("pwd_edit", "secret1");
        click("login_btn");
        await(() -> result(4) != null);
    }

    @Test
    public void accountCentreOfAGuestBindsAndLogsOut() throws Exception {
        openLoginPage(activity);
        click("guest_login_btn");
        await(() -> result(4) != null);
        String account = bundle(4).getString("gameUid");
        // A guest login records Guest as the last channel.
        assertEquals("Guest", PreferenceUtils.get("last_login_channel"));

        QuateTiaSDK.getInstance().switchAccount(activity);
        settle();
        assertEquals("Account: " + account, text("logined_tv"));
        assertEquals("Login type: Guest", text("now_logined_tv"));
        assertEquals("Not connected", text("now_bind_tv"));
        // The guest button is hidden in the account centre while the guest has no binding. After
        // the Twitter binding it shows, and its login_btn logs out with code 8.
        assertEquals(View.GONE, view("guest_btn").getVisibility());
        click("twitter_bind_btn");
        await(() -> "Connected successfully".equals(toast()));
        assertFalse(dialogShowing());

        QuateTiaSDK.getInstance().switchAccount(activity);
        settle();
        assertEquals(View.VISIBLE, view("guest_btn").getVisibility());
        click("login_btn");
        assertNotNull(result(8));
        assertFalse(dialogShowing());
    }

    @Test
    public void forgotPasswordSendsOncePerHour() throws Exception {
        String email = registerAccount();
        logoutAndLoginAgain(activity);
        click("pwd_forget_btn");
        assertEquals("Forgot password", text("title"));
        type("account_edit", email);
        // Success shows the toast and empties the field.
        click("confirm_btn");
        await(() -> ("A reset mail was sent to " + email).equals(toast()));
        assertEquals("", text("account_edit"));
        type("account_edit", email);
        click("confirm_btn");
        // Read without waiting, so the refusal comes before any request is sent.
        assertEquals("A code was sent less than an hour ago", toast());
        type("account_edit", email());
        click("confirm_btn");
        // An email with no account gets the server's refusal.
        await(() -> "No account uses this email".equals(toast()));

        click("close_btn");
        assertEquals("Login", text("title"));
        click("register_btn");
        // The first back key returns from the register page to Login. The second closes the
        // dialog.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Login", text("title"));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialogShowing());
    }

    @Test
    public void longMessagesOpenADialogAndChannelLabels() throws Exception {
        openLoginPage(activity);
        click("guest_login_btn");
        await(() -> result(4) != null);
        QuateTiaSDK.getInstance().switchAccount(activity);
        settle();
        // Binds a new email to the guest. Logging back in as guest then shows an alert naming the
        // linked email.
        click("email_btn");
        String email = email();
        register(email, "secret1", "secret1");
        await(() -> "Connected successfully".equals(toast()));
        UiJpHandler.loginType = null;
        logoutAndLoginAgain(activity);
        click("guest_login_btn");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This guest account is now linked to " + email, shadowOf(message).getMessage().toString());

        UiJpHandler.loginType = null;
        PreferenceUtils.put("last_login_channel", "Google");
        // The stored channel name Google is returned as is and does not count as guest. Token
        // gives an empty label and counts as guest.
        assertEquals("Google", UiJpHandler.getLoginChannelString(RuntimeEnvironment.getApplication()));
        assertFalse(UiJpHandler.isGuestLogin());
        PreferenceUtils.put("last_login_channel", "Token");
        assertEquals("", UiJpHandler.getLoginChannelString(RuntimeEnvironment.getApplication()));
        assertTrue(UiJpHandler.isGuestLogin());
    }
}
