package app.support;

/**
 * The login page that the UI module sets on ChannelHelper.
 */
public interface LoginPageCallback {
    void checkPolicyAndShow();

    void showForgetPassword();

    void showLogin();

    boolean isLoggedIn();
}
