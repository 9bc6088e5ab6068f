/*
 * Declares what the login dialog can ask of its presenter: password and guest logins, email codes,
 * which third-party channels are enabled, policy pages, account binding and logout. Results go
 * back through the LoginResultListener given to setListener. Logins and binds come as one method
 * per channel: Facebook, Twitter, Huawei, Line, Google and Naver.
 */
package app.support;

/**
 * The login logic that the login dialog calls.
 */
public interface LoginPresenter {
    void setListener(LoginResultListener listener);

    /** 1 when a remembered channel's login was started, 0 for a code login, -1 otherwise. */
    int getLoginState();

    void login(String username, String password);

    void submit(boolean isGuest, String username, String password);

    void sendCode(String email);

    boolean isTwitterEnabled();

    boolean isLineEnabled();

    boolean isFbEnabled();

    boolean isGoogleEnabled();

    boolean isNaverEnabled();

    boolean isHuaweiEnabled();

    boolean isLoggedIn();

    void onLoginSuccess();

    String getLoginInfo();

    String getAccount();

    void openPolicy(int type);

    void agreePolicy();

    void loginWithSavedAccount();

    void showLoginDialog();

    void runAfterLogin(Runnable runnable);

    void showAccountCenter();

    void logout();

    void loginFacebook();

    void loginTwitter();

    void loginHuawei();

    void loginLine();

    void loginGoogle();

    void loginNaver();

    void loginGuest();

    void bindFacebook();

    void bindGoogle();

    void bindNaver();

    void bindHuawei();

    void bindTwitter();

    void bindLine();
}
