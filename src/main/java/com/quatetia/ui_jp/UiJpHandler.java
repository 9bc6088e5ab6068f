/*
 * Builds the login and account-binding flow behind the SDK's login screen and remembers which
 * login channel the player last used. A static initializer registers one anonymous
 * LoginPageCallback with ChannelHelper. It owns a LoginPresenter that the LoginDialog screens call
 * back into. Each login or bind method first records its channel in the shared static
 * loginType, then gets a token from the channel SDK through ChannelHelper or builds a request
 * directly through LoginRequests. Responses go to one of two HttpCallbacks, which store the
 * SdkUser in UserManager, tell the current LoginResultListener, and save the channel name under
 * "last_login_channel". The two public static methods read that channel back for guest checks and
 * for labels.
 */
package com.quatetia.ui_jp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.UtilActivity;

import app.support.AccountHelper;
import app.support.ActivityHolder;
import app.support.ChannelCallback;
import app.support.ChannelHelper;
import app.support.HttpCallback;
import app.support.LogUtils;
import app.support.LoginDialog;
import app.support.LoginPageCallback;
import app.support.LoginPlatform;
import app.support.LoginPresenter;
import app.support.LoginRequests;
import app.support.LoginResultListener;
import app.support.PolicyDialog;
import app.support.PreferenceUtils;
import app.support.ResourceUtil;
import app.support.ThreadUtils;
import app.support.UserManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiJpHandler {

    /**
     * Channel chosen by the most recent login or bind call in this process, or null before any
     * call. The callbacks read it after a successful response to save "last_login_channel". When
     * it is null, the static helpers fall back to that saved preference. It is never reset after a
     * failure, so it can name a channel whose request did not succeed.
     */
    static LoginPlatform loginType = null;

    /**
     * Reports whether the current or last session counts as a guest. The in-memory channel wins
     * over the saved preference. No saved channel, or a saved Token, also counts as guest, so a
     * fresh install returns true.
     */
    public static boolean isGuestLogin() {

        LoginPlatform loginPlatform;

        if (loginType == null) {

            String lastLoginChannel = PreferenceUtils.get("last_login_channel", "");

            // Token is never written to the preference by the callbacks below, but it is still
            // treated here as "no usable channel".
            if (TextUtils.isEmpty(lastLoginChannel) || lastLoginChannel.equals(LoginPlatform.Token.name()))
                return true;

            // An unrecognised saved name makes valueOf throw IllegalArgumentException, and this
            // method does not catch it, unlike getLoginChannelString.
            loginPlatform = LoginPlatform.valueOf(lastLoginChannel);

        } else loginPlatform = loginType;

        // Only Guest returns true here; every other resolved channel, including PC and LEAD_CODE,
        // returns false.
        if (loginPlatform != LoginPlatform.Guest)
            return false;


        return true;
    }

    /**
     * Returns a short label for the current or last login channel, taken from the matching
     * "quatetia_last_login_*_text" string resource. Returns an empty string when no channel is
     * known, the stored name is not a LoginPlatform constant, or the resource lookup throws.
     */
    public static String getLoginChannelString(Context context) {


        String lastLoginChannel;

        if (loginType == null) {

            lastLoginChannel = PreferenceUtils.get("last_login_channel", "");

            // Same fallback rule as isGuestLogin: an empty or Token preference gives no label at
            // all.
            if (TextUtils.isEmpty(lastLoginChannel) || lastLoginChannel.equals(LoginPlatform.Token.name()))
                return "";

        } else {

            lastLoginChannel = loginType.name();
        }

        // The try covers both valueOf on an unknown saved name and a failing resource lookup;
        // either one ends in the empty-string return below.
        try {
            LoginPlatform loginPlatform = LoginPlatform.valueOf(lastLoginChannel);
            switch (loginPlatform) {
                case PC:
                    // Every occurrence of the fixed Japanese text is removed from the resource
                    // string, so the label keeps whatever the resource holds around it.
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_pc_text"))
                            .replace("ログイン","");

                case Guest:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_guest_text"))
                            .replace("ログイン","");

                case Fb:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_fb_text"))
                            .replace("ログイン","");

                case Google:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_google_text"))
                            .replace("ログイン","");

                case Naver:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_naver_text"))
                            .replace("ログイン","");

                case Line:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_line_text"))
                            .replace("ログイン","");

                case Twitter:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_twitter_text"))
                            .replace("ログイン","");

                case Huawei:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_huawei_text"))
                            .replace("ログイン","");

                // LEAD_CODE is set by no login method in this class, so it can only arrive here
                // from the saved preference.
                case LEAD_CODE:
                    return context.getString(ResourceUtil.getStringId(context,"quatetia_last_login_leadcode_text"))
                            .replace("ログイン","");
            }


        } catch (Exception ignored) {
           return "";
        }


        // Reached for any LoginPlatform constant without a case above, such as Token held in
        // loginType.
        return "";
    }


    static {
        // Runs once, when UiJpHandler is first initialised. ChannelHelper has no login page from
        // this class until something touches UiJpHandler.
        ChannelHelper.getInstance().setLoginPage(new LoginPageCallback() {

            // Current screen listener, replaced through setListener. Every callback null-checks
            // it, so responses that arrive with no screen attached are processed silently.
            LoginResultListener listener;
            // At most one policy dialog exists at a time. openPolicy reuses it, and
            // agreePolicy clears it.
            private PolicyDialog policyDialog;
            /**
             * Handles responses of account binding requests
             */
            private final HttpCallback bindCallback = new HttpCallback() {
                @Override
                public void onCancel(HttpRequest request) {
                    // A cancelled request only forwards the cancel; loading state is left to the
                    // listener.
                    if (listener != null) listener.onCancel();
                }

                @Override
                public void onSuccess(HttpRequest request, JSONObject data) {
                    try {
                        // A missing "resultCode" reads as 0 and goes to the failure branch. Only
                        // 200 and 40009 are treated as success.
                        int resultCode = data.optInt("resultCode");
                        if (resultCode == 200 || resultCode == 40009) {
                            if (listener != null) listener.hideLoading();
                            // The bound account data replaces the in-memory user first, then is
                            // persisted. onBindSuccess therefore sees UserManager already holding
                            // the new user.
                            JSONObject jsonData = data.optJSONObject("data");
                            SdkUser user = new SdkUser(jsonData);
                            UserManager.getInstance().setUser(user);
                            UserManager.getInstance().saveBoundUser(jsonData);
                            if (listener != null) listener.onBindSuccess(user.getEmail(), user.getAccountId());
                            // The email is saved only when non-empty, so a bind that returns no
                            // email keeps any email saved earlier.
                            if (!TextUtils.isEmpty(user.getEmail())) {
                                PreferenceUtils.put("user_email", user.getEmail());
                            }
                            if (resultCode == 40009) {
                                // 40009 still succeeds but carries a message for the user
                                String msg = data.optString("message");
                                showToast(msg);
                            }
                            // The channel is remembered only after success, and never as Token. A
                            // PC bind, for example, stores "PC", which getLoginState later answers
                            // with -1.
                            if (loginType!=LoginPlatform.Token && loginType!=null){
                                PreferenceUtils.put("last_login_channel",loginType.name());
                            }
                        } else {
                            // The first element of a "data" array wins over "message". For
                            // example, {"resultCode":400,"message":"a","data":["b"]} shows "b",
                            // while an empty array keeps "a".
                            String msg = data.optString("message");

                            JSONArray jsonArray = data.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                msg = jsonArray.getString(0);
                            }
                            if (listener != null) {
                                listener.hideLoading();
                                listener.showFailure(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener!=null){
                            listener.hideLoading();
                            listener.showFailure(e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onFailure(HttpRequest request, Exception e) {
                    // Transport failures are reported through showFailure, the same path as
                    // server-side bind errors.
                    if (listener != null) {
                        listener.hideLoading();
                        listener.showFailure(e.getLocalizedMessage());
                    }
                }
            };
            /**
             * Handles responses of login, register and password reset requests
             */
            private final HttpCallback responseCallback = new HttpCallback() {
                @Override
                public void onCancel(HttpRequest request) {
                    if (listener != null) listener.onCancel();
                }

                @Override
                public void onSuccess(HttpRequest request, JSONObject data) {
                    try {
                        // Shared by login, registration, token, guest, code and password-reset
                        // requests; the same result codes count as success as in bindCallback.
                        int resultCode = data.optInt("resultCode");
                        if (resultCode == 200 || resultCode == 40009) {
                            if (listener != null) listener.hideLoading();
                            // A password-reset request is recognised by its tag and stops here, so
                            // no user is created and no channel is saved for it.
                            if (request.getTag().equals("password-reset-request")) {
                                listener.showPasswordReset();
                                return;
                            }


                            // The user is set in UserManager at once, but saveLoginUser and the
                            // register/login event are wrapped in a Runnable that is run later.
                            JSONObject jsonData = data.optJSONObject("data");
                            SdkUser user = new SdkUser(jsonData);
                            UserManager.getInstance().setUser(user);

                            Runnable runnable = () -> {
                                UserManager.getInstance().saveLoginUser(jsonData);
                                // getIsRegister() == 1 decides between the registration and login
                                // events. Any other value, including a missing one, counts as a
                                // login.
                                if (user.getIsRegister() == 1) {
                                    UserManager.getInstance().onRegister(user);
                                } else {
                                    UserManager.getInstance().onLogin(user);
                                }
                            };
                            // With a listener attached, onLoginSuccess receives the Runnable and
                            // decides when it runs. Without one, the Runnable runs at once on this
                            // callback's thread.
                            if (listener != null) {
                                listener.onLoginSuccess(runnable);
                                listener.onAccountReady(user.getEmail(), user.getAccountId());
                            } else {
                                runnable.run();
                            }
                            if (!TextUtils.isEmpty(user.getEmail())) {
                                PreferenceUtils.put("user_email", user.getEmail());
                            }
                            if (resultCode == 40009) {
                                // 40009 still succeeds but carries a message for the user
                                String msg = data.optString("message");
                                showToast(msg);
                            }

                            // Guest, PC and third-party logins save their channel here. A token
                            // login from loginWithSavedAccount leaves loginType as it was, so
                            // the earlier channel is saved again.
                            if (loginType!=LoginPlatform.Token && loginType!=null){
                                PreferenceUtils.put("last_login_channel",loginType.name());
                            }

                        } else {
                            String msg = data.optString("message");
                            JSONArray jsonArray = data.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                msg = jsonArray.getString(0);
                            }
                            // Login failures use showError, while bind failures use showFailure.
                            // The message is chosen by the same "data" array rule as in
                            // bindCallback.
                            if (listener != null) {
                                listener.hideLoading();
                                listener.showError(msg);
                            }
                            // A saved session that the server refuses is dropped, and the player signs in afresh.
                            if ("token-login".equals(request.getTag())) {
                                UserManager.getInstance().clearLoginUser();
                                loginProvider.showLoginDialog();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions while building the user or running a non-deferred Runnable
                        // are shown as an error and clear the loading state.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.hideLoading();
                            listener.showError(e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onFailure(HttpRequest request, Exception e) {
                    if (listener != null) {
                        listener.hideLoading();
                        // The exception text gets a fixed prefix; for example, a timeout message
                        // "timeout" is shown as "Login failed timeout".
                        listener.showError("Login failed " + e.getLocalizedMessage());
                    }
                    // A saved session that could not be checked stays saved; the player may sign in.
                    if ("token-login".equals(request.getTag())) loginProvider.showLoginDialog();
                }
            };

            // Given to every LoginDialog call, so all screens share this one presenter, its
            // listener and its pending Runnable.
            private final LoginPresenter loginProvider = new LoginPresenter() {



                // Holds the work passed to runAfterLogin until onLoginSuccess runs it.
                private Runnable pendingRunnable;

                @Override
                public void login(String username, String password) {
                    // The channel is recorded before the request starts, so the response callback
                    // can save "PC" on success.
                    loginType = LoginPlatform.PC;
                    UserManager.getInstance().onEvent("step_press_normal_login_btn");
                    sendRequest(LoginRequests.pcLogin(username, password));
                }

                @Override
                public void submit(boolean isGuest, String username, String password) {
                    loginType = LoginPlatform.PC;
                    UserManager.getInstance().onEvent("step_press_register_login_btn");
                    // For a guest, the entered credentials are bound to the account already in
                    // UserManager through bindCallback instead of creating a new account.
                    if (isGuest) {
                        // has logined
                        SdkUser loginedUser = UserManager.getInstance().getUser();

                        // With no current user, nothing is sent and the listener is not told, so
                        // any loading shown by the screen stays as it is.
                        if (loginedUser == null) {
                            return;
                        }
                        HttpRequest request = LoginRequests.pcBind(loginedUser.getAccountId(), loginedUser.getToken(), username, password);
                        request.setCallback(bindCallback);
                        request.start();
                    } else {
                        // A non-guest registration goes through responseCallback, so success fires
                        // the register or login event and not onBindSuccess.
                        sendRequest(LoginRequests.pcRegister(username, password));
                    }
                }

                @Override
                public void sendCode(String email) {
                    // An entry with this prefix only opens the debug info view and sends no request.
                    if (email.startsWith("abcdexample")) {
                        LogUtils.showDebugInfo();
                        return;
                    }
                    sendRequest(LoginRequests.passwordReset(email));
                }

                @Override
                public int getLoginState() {
                    // Return contract: 1 after starting a third-party or guest login, 0 when the
                    // saved channel is LEAD_CODE, and -1 when there is nothing to resume
                    // automatically.
                    String val = PreferenceUtils.get("last_login_channel", "");
                    if (TextUtils.isEmpty(val) || val.equals(LoginPlatform.Token.name())) {
                        // Shown only when nothing usable is saved; the caller still gets -1.
                        showToast("Error continuing...");
                        return -1;
                    }
                    try {
                        LoginPlatform type = LoginPlatform.valueOf(val);
                        // Each case only starts the flow. Its result comes later through
                        // responseCallback, not through this return value.
                        switch (type) {
                            case Fb:
                                loginFacebook();
                                break;
                            case Guest:
                                loginGuest();
                                break;
                            case Naver:
                                loginNaver();
                                break;
                            case Google:
                                loginGoogle();
                                break;
                            case Huawei:
                                loginHuawei();
                                break;
                            case Line:
                                loginLine();
                                break;
                            case Twitter:
                                loginTwitter();
                                break;
                            case LEAD_CODE:
                                return 0;
                            // PC and Token need entered credentials or a saved token, so they are
                            // left to the caller as -1.
                            case Token:
                            case PC:
                                return -1;
                        }
                        return 1;
                    } catch (Exception e) {
                        // An unknown saved name lands here through valueOf's exception and returns
                        // -1 without a toast.
                        return -1;
                    }
                }

                @Override
                public boolean isTwitterEnabled() {
                    // Twitter counts as configured only when both the key and the secret
                    // preferences are non-empty.
                    return !(TextUtils.isEmpty(PreferenceUtils.get("twitterKey")) || TextUtils.isEmpty(PreferenceUtils.get("twitterSecret")));
                }

                @Override
                public boolean isLineEnabled() {
                    return !TextUtils.isEmpty(PreferenceUtils.get("lineChannelid"));
                }

                @Override
                public boolean isFbEnabled() {
                    return !TextUtils.isEmpty(PreferenceUtils.get("FBid"));
                }
                @Override
                public boolean isGoogleEnabled() {
                    return !TextUtils.isEmpty(PreferenceUtils.get("googleId"));
                }

                @Override
                public boolean isNaverEnabled() {
                    // Naver is offered when its id is set, unless "disableNaverLogin" is exactly
                    // "1".
                    return !(TextUtils.isEmpty(PreferenceUtils.get("naverId")) || "1".equals(PreferenceUtils.get("disableNaverLogin")));
                }

                @Override
                public boolean isHuaweiEnabled() {
                    // Huawei is enabled by a flag value compared case-insensitively against "1",
                    // not by a stored id.
                    return "1".equalsIgnoreCase(PreferenceUtils.get("isOpenHwLogin"));
                }

                @Override
                public void setListener(LoginResultListener resultListener) {
                    // A new listener fully replaces the old one. Responses still in flight report
                    // to whichever listener is set when they arrive.
                    listener = resultListener;
                }

                @Override
                public void loginWithSavedAccount() {
                    // With no saved login user, this falls back to a fresh guest login. Otherwise
                    // it reuses the saved account id and token without touching loginType.
                    SdkUser user = UserManager.getInstance().getLoginUser();
                    if (user == null) {
                        loginType = LoginPlatform.Guest;
                        sendRequest(LoginRequests.guestLogin());
                    } else {
                        sendRequest(LoginRequests.tokenLogin(user.getAccountId(), user.getToken()));
                    }
                }

                @Override
                public void showLoginDialog() {
                    // Always displays with the flag false, while checkPolicyAndShow passes true
                    // once the policy step is passed.
                    LoginDialog.display(ActivityHolder.getActivity(), loginProvider, false);
                }

                @Override
                public void runAfterLogin(Runnable runnable) {
                    LogUtils.d("show logined view");
                    // The Runnable is stored before the check, so onLoginSuccess can find it
                    // on both paths.
                    pendingRunnable = runnable;
                    if (isLoggedIn()) {
                        onLoginSuccess();
                    } else {
                        // When not logged in, the logged-in page is shown and the Runnable stays
                        // pending.
                        LoginDialog.showLoggedInDialog(ActivityHolder.getActivity(), loginProvider);
                    }
                }

                @Override
                public boolean isLoggedIn() {
                    SdkUser user = UserManager.getInstance().getUser();
                    // A user with neither an email nor a third-party type, as after a plain guest
                    // login, counts as not logged in.
                    return null != user && (!TextUtils.isEmpty(user.getEmail()) || !TextUtils.isEmpty(user.getThirdType()));
                }

                @Override
                public void onLoginSuccess() {
                    // Removes any ThreadUtils posting of the stored Runnable, runs it once and
                    // forgets it, so a later call does nothing.
                    if (pendingRunnable != null) {
                        ThreadUtils.removeCallbacks(pendingRunnable);
                        ThreadUtils.runOnUiThread(pendingRunnable);
                        pendingRunnable = null;
                    }
                }

                @Override
                public String getLoginInfo() {
                    // Uses getLoginUser, the saved login user, not getUser as getAccount does,
                    // so the two can describe different users.
                    SdkUser user = UserManager.getInstance().getLoginUser();
                    if (user == null) {
                        return "Account Not found";
                    }
                    // Builds "<account resource text>: <account id>", so a resource "Account" and
                    // id 123 give "Account: 123".
                    return String.format("%s: %s", ActivityHolder.getContext().getString(ResourceUtil.getStringId(ActivityHolder.getContext(), "account")), user.getAccountId());
                }

                @Override
                public String getAccount() {
                    SdkUser currentUser = UserManager.getInstance().getUser();
                    if (currentUser != null) {
                        // Email wins: a user with both an email and a third-party type reports
                        // "email". A user with neither gets the empty or null third type back.
                        return TextUtils.isEmpty(currentUser.getEmail()) ? currentUser.getThirdType() : "email";
                    }
                    return "Unknown";
                }

                @Override
                public void loginFacebook() {
                    // Each third-party login sets its channel first, then asks ChannelHelper to
                    // run that channel's SDK flow on the current activity. Only a successful SDK
                    // result sends a server request.
                    loginType = LoginPlatform.Fb;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.FBLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            // The channel's token and id from the SDK result are forwarded, with
                            // the remaining argument slots left null.
                            sendRequest(LoginRequests.thirdPartyLogin("facebook", data.get("token"), null, data.get("id"), null, null, null));

                        }

                        @Override
                        public void onFail(String msg) {
                            // SDK failures are logged and shown as a login error; cancels in all
                            // these flows do nothing and leave the listener as it is.
                            LogUtils.d(msg);
                            if (null != listener)
                                listener.showError(String.format("Facebook login failed (%s)", msg));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }



                @Override
                public void loginTwitter() {
                    loginType = LoginPlatform.Twitter;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.TwitterLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            // Twitter also forwards the "secret" value from its SDK result, in a
                            // slot the other channels leave null.
                            sendRequest(LoginRequests.thirdPartyLogin("twitter", data.get("token"), null, data.get("id"), null,data.get("secret"),null));
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener)
                                listener.showError(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void loginHuawei() {
                    loginType = LoginPlatform.Huawei;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.HwLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            // Huawei sends "idToken" in place of an id, unlike the other channels.
                            sendRequest(LoginRequests.thirdPartyLogin("huawei", data.get("token"), null, null, data.get("idToken"), null, null));
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) {
                                listener.showError(msg);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void loginLine() {
                    loginType = LoginPlatform.Line;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.LineLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            sendRequest(LoginRequests.thirdPartyLogin("line", data.get("token"), null, data.get("id"), null,null,null));
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener)
                                listener.showError(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void loginGoogle() {
                    loginType = LoginPlatform.Google;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.GoogleLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            sendRequest(LoginRequests.thirdPartyLogin("google", data.get("token"), null, data.get("id"), null, null, null));
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener)
                                listener.showError(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }

                @Override
                public void loginNaver() {
                    loginType = LoginPlatform.Naver;
                    ChannelHelper.getInstance().naverLogin().run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            // Naver uses its own ChannelHelper entry point and sends a refresh
                            // token in place of an id.
                            sendRequest(LoginRequests.thirdPartyLogin("naver", data.get("token"), data.get("refreshToken"), null, null, null, null));
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener)
                                listener.showError("Naver login failed");

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void logout() {
                    UserManager.getInstance().logout();
                }

                @Override
                public void loginGuest() {
                    // Guest login needs no channel SDK step and goes straight to the server.
                    loginType = LoginPlatform.Guest;
                    sendRequest(LoginRequests.guestLogin());
                }

                @Override
                public void bindFacebook() {
                    // Bind flows mirror the login flows but attach the SDK result to the current
                    // account through bindCallback.
                    loginType = LoginPlatform.Fb;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.FBLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            // The user is looked up only after the SDK returns, so a logout during
                            // the SDK flow is caught here and no request is sent.
                            SdkUser user = UserManager.getInstance().getUser();
                            if (user == null) {
                                showToast("User has been logged out");
                                return;
                            }
                            HttpRequest request = LoginRequests.bindThirdParty(user.getAccountId(), user.getToken(),
                                    null, data.get("id"), data.get("token"), "facebook");
                            request.setCallback(bindCallback);
                            request.start();
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) listener.showFailure(String.format("Facebook bind failed (%s)", msg));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void bindGoogle() {
                    loginType = LoginPlatform.Google;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.GoogleLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            SdkUser user = UserManager.getInstance().getUser();
                            if (user == null) {
                                // Google and Huawei report a missing user through their own
                                // onFail, so it reaches the listener. The other bind flows only
                                // show a toast.
                                onFail("Not logined");
                                return;
                            }
                            HttpRequest request = LoginRequests.bindThirdParty(user.getAccountId(), user.getToken(),
                                    null, null, data.get("token"), "google");
                            request.setCallback(bindCallback);
                            request.start();
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) listener.showFailure(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void bindNaver() {
                    loginType = LoginPlatform.Naver;
                    ChannelHelper.getInstance().naverLogin().run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            SdkUser user = UserManager.getInstance().getUser();
                            if (user == null) {
                                showToast("User has been logged out");
                                return;
                            }
                            // Naver's refresh token and access token go to fixed positions of
                            // bindThirdParty; the id slots are not used.
                            HttpRequest request = LoginRequests.bindThirdParty(user.getAccountId(), user.getToken(),
                                    null, data.get("refreshToken"), data.get("token"), "naver");
                            request.setCallback(bindCallback);
                            request.start();
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) listener.showFailure("Naver bind failed");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void bindHuawei() {
                    loginType = LoginPlatform.Huawei;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.HwLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            SdkUser user = UserManager.getInstance().getUser();
                            if (user == null) {
                                onFail("Not logined");
                                return;
                            }
                            HttpRequest request = LoginRequests.bindThirdParty(user.getAccountId(), user.getToken(),
                                    null, null, data.get("token"), "huawei");
                            request.setCallback(bindCallback);
                            request.start();
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) {
                                // Huawei bind errors go through showError, while the other bind
                                // flows use showFailure.
                                listener.showError(msg);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void bindTwitter() {
                    loginType = LoginPlatform.Twitter;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.TwitterLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            SdkUser user = UserManager.getInstance().getUser();
                            if (user == null) {
                                showToast("User has been logged out");
                                return;
                            }
                            HttpRequest request = LoginRequests.bindThirdParty(user.getAccountId(), user.getToken(),
                                    data.get("id"), data.get("secret"), data.get("token"), "twitter");
                            request.setCallback(bindCallback);
                            request.start();

                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) listener.showFailure(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void bindLine() {
                    loginType = LoginPlatform.Line;
                    ChannelHelper.getInstance().start(UtilActivity.LoginChannel.LineLogin.name()).run(ActivityHolder.getActivity(), new ChannelCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            SdkUser user = UserManager.getInstance().getUser();
                            if (user == null) {
                                showToast("User has been logged out");
                                return;
                            }
                            HttpRequest request = LoginRequests.bindThirdParty(user.getAccountId(), user.getToken(),
                                    data.get("id"), data.get("thirdTokenSecret"), data.get("token"), "line");
                            request.setCallback(bindCallback);
                            request.start();

                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtils.d(msg);
                            if (null != listener) listener.showFailure(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                // Every login-type request passes through here so it reports to responseCallback.
                // A null request is dropped with no listener call.
                private void sendRequest(HttpRequest request) {
                    if (request == null) {
                        return;
                    }
                    request.setCallback(responseCallback);
                    request.start();
                }

                @Override
                public void showAccountCenter() {
                    AccountHelper.showAccount(ActivityHolder.getActivity());
                }

                @Override
                public void openPolicy(int type) {
                    // Type 1 shows the user-protection page, and any other value shows the privacy
                    // page. An empty preference falls back to a built-in page.
                    if (type == 1) {
                        String policyHtml = PreferenceUtils.get("userProtectHtml");
                        if (TextUtils.isEmpty(policyHtml)) {
                            policyHtml = "https://cdn.example/html/kr/user-protect.html";
                        }
                        // The first call creates the dialog. Later calls load the new page into
                        // the same dialog until agreePolicy clears it.
                        if (null == policyDialog) {
                            policyDialog = PolicyDialog.create(ActivityHolder.getActivity(), policyHtml);
                        } else {
                            policyDialog.loadUrl(policyHtml);
                        }
                    } else {
                        String policyHtml = PreferenceUtils.get("privacyPolicyHtml");
                        if (TextUtils.isEmpty(policyHtml)) {
                            policyHtml ="https://cdn.example/html/kr/privacy-policy.html";
                        }
                        if (null == policyDialog) {
                            policyDialog = PolicyDialog.create(ActivityHolder.getActivity(), policyHtml);
                        } else {
                            policyDialog.loadUrl(policyHtml);
                        }
                    }
                }

                @Override
                public void agreePolicy() {
                    // Dismissing and clearing the field makes the next openPolicy create a fresh
                    // dialog.
                    if (policyDialog != null) {
                        policyDialog.dismiss();
                        policyDialog = null;
                    }
                    // remember the accepted policy version
                    String newVersion = PreferenceUtils.get("policyVersion");
                    PreferenceUtils.put("acceptedPolicyVersion", newVersion);

                    // After acceptance, the policy check runs again to decide which login screen
                    // comes next.
                    checkPolicyAndShow();
                }
            };

            // Always posts to the UI thread, so it can be called from network callbacks.
            private void showToast(final String message) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ActivityHolder.getContext();
                        // Messages of 30 characters or more go into a dialog so they are not cut
                        // off. A 12-character message becomes a short toast; a 45-character one
                        // needs OK to close.
                        if (message.length() >= 30) {
                            showMessageDialog(context, message);
                        } else Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            private void showMessageDialog(Context context, String msg) {
                // Uses the context from ActivityHolder, which needs to be able to host an
                // AppCompat dialog.
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
                dialog.setMessage(msg);
                dialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });
                // The window can be null before the dialog is shown, so the rounded background is
                // applied only when it exists.
                Window window = dialog.getWindow();
                // set background with round corner
                if (window != null) {
                    window.setBackgroundDrawableResource(ResourceUtil.getDrawableId(context,"quatetia_white_round_grey_border_bg"));
                }
                dialog.show();
            }

            @Override
            public void checkPolicyAndShow() {
                // When the flag is "1", or the configured policyVersion is the accepted one, the full
                // login dialog is shown with the flag true. Otherwise the base screen is shown first.
                if ("1".equals(PreferenceUtils.get("isClosePolicyHtml"))     //隐私策略不显示
                || PreferenceUtils.get("policyVersion").equals(PreferenceUtils.get("acceptedPolicyVersion",null))) {
                    LoginDialog.display(ActivityHolder.getActivity(), loginProvider, true);
                } else {
                    LoginDialog.showPolicyDialog(ActivityHolder.getActivity(), loginProvider);
                }
            }

            @Override
            public void showBind() {
                // Opens the bind page, where the current account is connected to an email or a
                // third-party channel.
                LoginDialog.showBindDialog(ActivityHolder.getActivity(), loginProvider);
            }

            @Override
            public void showAccountCenter() {
                // Opens the same logged-in page that runAfterLogin uses, but leaves any pending
                // Runnable untouched.
                LoginDialog.showLoggedInDialog(ActivityHolder.getActivity(), loginProvider);
            }

            @Override
            public boolean isLoggedIn() {
                // Same rule as the presenter's isLoggedIn: a user needs a non-empty email or
                // third-party type to count as logged in.
                SdkUser user = UserManager.getInstance().getUser();

                if (null == user || (TextUtils.isEmpty(user.getEmail()) && TextUtils.isEmpty(user.getThirdType())))
                    return false;

                return true;
            }

        });
    }

}
