/*
 * Listener for an account flow's start, its finish, and a url.
 */
package app.support;


public interface KrAccountListener {
    void onStart();

    void onFinish();

    void onUrl(String url);
}
