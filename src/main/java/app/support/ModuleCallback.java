/*
 * Hooks for a module being loaded and being unloaded.
 */
package app.support;


public interface ModuleCallback {
    void onLoad();

    void onUnload();
}
