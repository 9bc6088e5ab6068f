/*
 * A single no-argument hook, onExit, for an exit event.
 */
package app.support;


public interface ExitCallback {
    void onExit();
}
