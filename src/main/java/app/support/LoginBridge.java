package app.support;

import android.app.Activity;
import android.content.Intent;

/**
 * A sign-in channel: login starts it for a listener; loginReal runs its sign-in screen from
 * UtilActivity, which hands the screen's result to onActivityResult.
 */
public interface LoginBridge {
    void login(Activity activity, LoginListener listener);

    void loginReal(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
