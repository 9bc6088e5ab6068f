/*
 * Two static launchers put either a permission or a channel name in the Intent. onCreate checks
 * for the permission first, and the matching result method reports back and finishes the activity.
 * The permission callback is static because the caller and the new activity share no object.
 */
package com.quatetia.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quatetia.sdk.util.permission.PermissionCallback;

import app.support.LoginBridge;
import app.support.PluginRegistry;

/**
 * The SDK's helper Activity. Started for a sign-in channel, it lets that channel's LoginBridge run
 * its sign-in screen and hands the screen's result back to the bridge; started for a permission,
 * it asks for it and tells the waiting callback. Either way it then finishes.
 */
public class UtilActivity extends Activity {
    public enum LoginChannel {
        /**
         * A constant's name is both the Intent extra and the PluginRegistry key, so each bridge
         * must be registered under it, for example "GoogleLogin".
         */
        GoogleLogin, FBLogin, TwitterLogin, LineLogin, HwLogin, NaverLogin
    }

    private static final String EXTRA_CHANNEL = "channel";
    private static final String EXTRA_PERMISSION = "permission";
    private static PermissionCallback permissionCallback;
    private LoginBridge bridge;

    public static void start(Activity activity, LoginChannel channel) {
        activity.startActivity(new Intent(activity, UtilActivity.class).putExtra(EXTRA_CHANNEL, channel.name()));
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        // A later request made before the answer replaces this callback, and the earlier one is
        // then never called.
        permissionCallback = callback;
        activity.startActivity(new Intent(activity, UtilActivity.class).putExtra(EXTRA_PERMISSION, permission));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        if (permission != null) {
            // The request code is not checked when the answer comes back.
            requestPermissions(new String[]{permission}, 1);
            return;
        }
        String channel = getIntent().getStringExtra(EXTRA_CHANNEL);
        // When the channel extra is missing or names no registered bridge, the activity finishes
        // at once.
        bridge = channel == null ? null : PluginRegistry.getInstance().get(channel);
        if (bridge == null) {
            finish();
            return;
        }
        bridge.loginReal(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded before the activity finishes.
        if (bridge != null) bridge.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = permissionCallback;
        // Cleared before the call so the callback itself can start a new request.
        permissionCallback = null;
        if (callback != null) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        }
        finish();
    }
}
