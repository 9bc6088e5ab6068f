/*
 * Tests QuatetiaSDK's core: init with an app id, loading modules and hooks, and requestPermission.
 * The init helper waits until the listener answer count rises past its value before the call, so
 * each call returns only after its own success or failure callback. heard collects the callback
 * labels in order, which lets tests check both the sequence and each message. The permission test
 * covers the immediate answer for a granted permission and the round trip through UtilActivity.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Game.*;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mitanix.sdk.channel.ChannelActivity;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.sdk.util.permission.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.support.AppHook;
import app.support.ChannelHelper;
import app.support.GoogleAuth;
import app.support.ModuleCallback;
import app.support.PluginRegistry;
import app.support.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * Shared by every callback in one test, so its order is the order in which callbacks fired.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Counts init callbacks of both kinds.
     */
    private int answers;

    private void init(String appId) throws InterruptedException {
        // Reading the count before the call ties the wait to this call: three calls in a row move
        // answers from 0 to 1, 2 and 3.
        int before = answers;
        QuatetiaSDK.init(RuntimeEnvironment.getApplication(), appId, new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                heard.add("success");
                answers++;
            }

            @Override
            public void onInitializeFailure(String message) {
                heard.add("failure " + message);
                answers++;
            }
        });
        await(() -> answers > before);
    }

    @Test
    public void initLoadsModulesRunsHooksAndStoresSettings() throws Exception {
        start();
        PluginRegistry.getInstance().addCallback(new ModuleCallback() {
            @Override
            public void onLoad() {
                heard.add("loaded");
            }

            @Override
            public void onUnload() {
            }
        });
        PluginRegistry.getInstance().addCallback(new AppHook() {
            @Override
            public void onCreate(Context context) {
                heard.add("created");
            }

            @Override
            public void onDestroy(Context context) {
            }

            @Override
            public void onStop(Context context) {
            }

            @Override
            public void onResume(Context context) {
            }
        });
        // The list starts with a class name that does not exist. Init still succeeds and loads the
        // other two, and the module callback fires before the hook's onCreate, which fires before
        // the listener's success.
        setting("Quatetia_Modules", "com.example.Missing," + "com.quatetia.ui_jp.UiJpHandler,standin.ThirdPartySignIn");
        init("twzb-10001");
        assertEquals("[loaded, created, success]", heard.toString());
        // The Google client id is the app id plus a fixed suffix: "twzb-10001" becomes
        // "twzb-10001.apps.googleusercontent.com".
        assertEquals("twzb-10001.apps.googleusercontent.com", PreferenceUtils.get("googleId"));
        assertEquals("1", PreferenceUtils.get("isOpenHwLogin"));
        assertNotNull(ChannelHelper.getInstance().getLoginPage());
        assertNotNull(PluginRegistry.getInstance().get(GoogleAuth.KEY));
        assertNotNull(PluginRegistry.getInstance().get(UtilActivity.LoginChannel.NaverLogin.name()));
        assertTrue(QuatetiaSDK.getIsTpp());
    }

    @Test
    public void initFailsForNoAppIdAnUnknownOneOrNoServer() throws Exception {
        start();
        init("");
        init("unknown-app");
        // Port 1 on the loopback address is not reachable, so the third init fails.
        setting("Quatetia_ServerUrl", "http://127.0.0.1:1/");
        init("twzb-10001");
        assertEquals("failure appId is empty", heard.get(0));
        assertEquals("failure Unknown app id", heard.get(1));
        // Only checks that some text follows the prefix: "failure " has 8 characters, so a length
        // above 8 means the message is not empty.
        assertTrue(heard.get(2), heard.get(2).startsWith("failure ") && heard.get(2).length() > 8);
    }

    @Test
    public void permissionIsAnsweredAtOnceOrAskedThroughUtilActivity() throws Exception {
        ChannelActivity activity = start();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                heard.add("denied");
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The callback runs before requestPermission returns.
        QuatetiaSDK.requestPermission(activity, Manifest.permission.CAMERA, callback);
        assertEquals("[granted]", heard.toString());

        // Runs once with a denial and once with a grant. heard and the started activities are
        // cleared each time, so the intent read below belongs to this request.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            heard.clear();
            shadowOf(activity).clearNextStartedActivities();
            QuatetiaSDK.requestPermission(activity, Manifest.permission.RECORD_AUDIO, callback);
            // Nothing is heard until UtilActivity receives the result.
            assertTrue(heard.isEmpty());
            Intent asked = shadowOf(activity).getNextStartedActivity();
            UtilActivity util = Robolectric.buildActivity(UtilActivity.class, asked).setup().get();
            assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(util).getLastRequestedPermission().requestedPermissions[0]);
            // Sends the result with request code 1. The callback then matches the answer, and
            // UtilActivity finishes.
            util.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{answer});
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? "[granted]" : "[denied]", heard.toString());
            assertTrue(util.isFinishing());
        }
    }
}
