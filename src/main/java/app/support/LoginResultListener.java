package app.support;

/**
 * What the login presenter tells the screen that is showing.
 */
public interface LoginResultListener {
    void showError(String msg);

    void showFailure(String msg);

    void onShowProgress();

    void hideLoading();

    void onBindSuccess(String account, String pwd);

    /** Runs the given work on the main thread once the login is through. */
    void onLoginSuccess(Runnable runnable);

    void onAccountReady(String account, String pwd);

    void showPasswordReset();

    default void onCancel() {
    }
}
