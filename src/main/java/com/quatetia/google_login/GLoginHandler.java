/*
 * When the class is initialized, its static block adds an empty module callback and registers a
 * LoginBridge under GoogleAuth.KEY in the PluginRegistry singleton. Each bridge method forwards to
 * a private static method here, which delegates to the GoogleAuth singleton. login maps
 * GoogleAuth's callback onto LoginListener, loginReal signs in with an id read from preferences,
 * and onActivityResult passes activity results on.
 */
package com.quatetia.google_login;

import android.app.Activity;
import android.content.Intent;

import app.support.GoogleAuth;
import app.support.LoginBridge;
import app.support.LoginListener;
import app.support.ModuleCallback;
import app.support.PluginRegistry;
import app.support.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class GLoginHandler {

    static {
        PluginRegistry.getInstance().addCallback(new ModuleCallback() {
            @Override
            public void onLoad() {
            }
            @Override
            public void onUnload() {
            }
        });

        // Because registration runs from the static block, the bridge is registered once per class
        // load, and only after the class is initialized.
        initCallback();
    }

    private static void initCallback() {

        PluginRegistry.getInstance().register(GoogleAuth.KEY, new LoginBridge() {
            @Override
            public void login(Activity activity, LoginListener listener) {
                GLoginHandler.login(activity,listener);
            }

            @Override
            public void loginReal(Activity activity) {
                GLoginHandler.loginReal(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                GLoginHandler.onActivityResult(requestCode,resultCode,data);
            }
        });
    }


    /**
     * Each failure ends in exactly one listener call. A code of -1 gives error with a fixed text,
     * 12501 gives cancel and no error, and any other code gives error with the code, so 7 gives
     * "Error code: 7".
     */
    private static void login(Activity activity, final LoginListener listener){
        GoogleAuth.getInstance().signIn(activity, new GoogleAuth.Callback() {
            @Override
            public void onFailure(int code) {
                String msg;
                if (code == - 1) {
                    msg = "Account info is null";
                } else if (code == 12501) {
                    // Google sign-in cancelled by the user
                    listener.cancel();
                    return;
                } else {
                    msg = String.format("Error code: %s", code);
                }
                listener.error(msg);
            }
            @Override
            public void onSuccess(String token, String email, String id) {
                // Success reaches the listener as one map with the keys token, email and id.
                Map<String, String> info = new HashMap<>();
                info.put("token", token);
                info.put("email", email);
                info.put("id", id);
                listener.success(info);
            }
        });
    }

    private static void loginReal(Activity activity) {
        GoogleAuth.getInstance().signInWithId(activity, PreferenceUtils.getString("googleId"));
    }

    private static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleAuth.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
