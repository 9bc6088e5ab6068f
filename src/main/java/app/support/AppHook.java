/*
 * Lifecycle hooks that each receive a Context: create, resume, stop and destroy.
 */
package app.support;

import android.content.Context;


public interface AppHook {
    void onCreate(Context context);

    void onDestroy(Context context);

    void onStop(Context context);

    void onResume(Context context);
}
