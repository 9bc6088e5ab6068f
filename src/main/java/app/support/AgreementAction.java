package app.support;

/**
 * An agreement shown before the login page; the callback continues to the login.
 */
public interface AgreementAction {
    void show(LoginViewCallback callback);
}
