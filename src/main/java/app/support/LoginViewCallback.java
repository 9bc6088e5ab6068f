/*
 * One step, toLogin; HtmlDialog calls it when Agree is tapped.
 */
package app.support;


public interface LoginViewCallback {
    void toLogin();
}
