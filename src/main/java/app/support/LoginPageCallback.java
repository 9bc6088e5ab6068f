package app.support;

/**
 * The login page that the UI module sets on ChannelHelper.
 */
public interface LoginPageCallback {
    void checkPolicyAndShow();

    void showBind();

    void showAccountCenter();

    boolean isLoggedIn();
}
