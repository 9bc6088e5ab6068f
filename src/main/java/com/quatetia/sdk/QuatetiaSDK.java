/*
 * Static facade that the game calls. init registers a lifecycle listener, loads and starts the
 * manifest's modules, then posts the appId and saves the returned settings for getIsTpp and the
 * modules. Login and account calls go to the login page and UserManager, and payment goes to the
 * PayBridge registered under GPay.KEY. Role and event reports and the third-party-payment URL are
 * JSON posts built with json and sent by post. Calls that use ActivityHolder's activity rely on
 * the lifecycle listener that init registers.
 */
package com.quatetia.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.mod.interf.ModTppCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.sdk.util.permission.PermissionCallback;

import app.support.AccountHelper;
import app.support.ActivityHolder;
import app.support.AgreementAction;
import app.support.AppHook;
import app.support.ChannelHelper;
import app.support.DeviceInfo;
import app.support.ExitCallback;
import app.support.GPay;
import app.support.HttpCallback;
import app.support.LogUtils;
import app.support.LoginPageCallback;
import app.support.ModuleCallback;
import app.support.PayBridge;
import app.support.PluginRegistry;
import app.support.PreferenceUtils;
import app.support.UserManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry point. init loads the modules that the manifest's "Quatetia_Modules" lists (their
 * static blocks register them), runs their hooks and stores the app's settings from the server;
 * the other calls hand on to the login page, the payment bridge and the server.
 */
public class QuatetiaSDK {
    /**
     * Manifest meta-data key whose value is a comma-separated list of class names; for example
     * "a.B, c.D" loads a.B and c.D after trimming.
     */
    private static final String MODULES_KEY = "Quatetia_Modules";
    /** The settings the modules read from PreferenceUtils; "isTpp" is the third-party-payment flag. */
    private static final String[] SETTING_KEYS = {"googleId", "FBid", "naverId", "disableNaverLogin",
            "lineChannelid", "twitterKey", "twitterSecret", "isOpenHwLogin", "isClosePolicyHtml",
            "userProtectHtml", "privacyPolicyHtml", "agreementHtml", "isTpp", "policyVersion"};

    /**
     * Set by setOdmServiceCallback; showOdmService does nothing while it is null.
     */
    private static OdmServiceCallback odmServiceCallback;

    /**
     * Tracks the resumed activity and fans lifecycle events out to every registered AppHook, plus
     * every ExitCallback when the task's root activity is destroyed.
     */
    private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the held activity, so the account centre and payment use the
            // activity resumed most recently.
            ActivityHolder.setActivity(activity);
            for (AppHook hook : PluginRegistry.getInstance().getCallbacks(AppHook.class)) hook.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (AppHook hook : PluginRegistry.getInstance().getCallbacks(AppHook.class)) hook.onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (AppHook hook : PluginRegistry.getInstance().getCallbacks(AppHook.class)) hook.onDestroy(activity);
            // The game's own activity, the root of its task, closing means the game exits.
            if (activity.isTaskRoot() && !(activity instanceof UtilActivity)) {
                for (ExitCallback exit : PluginRegistry.getInstance().getCallbacks(ExitCallback.class)) exit.onExit();
            }
        }
    };

    /**
     * The listener hears a failure for an empty appId; otherwise it hears whichever HTTP callback
     * result arrives.
     */
    public static void init(Application app, String appId, InitializeListener listener) {
        // The application and lifecycle callbacks are set before the appId check, so they are in
        // place even when init fails.
        ActivityHolder.setApplication(app);
        // Unregistering first keeps a repeated init from adding the same callbacks object twice.
        app.unregisterActivityLifecycleCallbacks(lifecycle);
        app.registerActivityLifecycleCallbacks(lifecycle);
        if (TextUtils.isEmpty(appId)) {
            listener.onInitializeFailure("appId is empty");
            return;
        }
        // Class.forName initializes each listed class, running the static block that registers it.
        // A name that can't be found is logged and skipped, so the rest still load.
        for (String module : DeviceInfo.getMetaDataString(app, MODULES_KEY).split(",")) {
            try {
                Class.forName(module.trim());
            } catch (ClassNotFoundException e) {
                LogUtils.warn("module not found, skipped: " + module);
            }
        }
        PluginRegistry registry = PluginRegistry.getInstance();
        // Every listed class is loaded before any hook runs, so the registry already holds them
        // all. Then onLoad, the payment bridge's init and the AppHooks' onCreate run in that
        // order.
        for (ModuleCallback module : registry.getCallbacks(ModuleCallback.class)) module.onLoad();
        PayBridge payBridge = registry.get(GPay.KEY);
        if (payBridge != null) payBridge.init();
        for (AppHook hook : registry.getCallbacks(AppHook.class)) hook.onCreate(app);

        post("app-settings", "app/settings", json("appId", appId), new HttpCallback() {
            @Override
            public void onCancel(HttpRequest request) {
                listener.onInitializeFailure("cancelled");
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject data) {
                JSONObject settings = data.optJSONObject("data");
                // Success needs both resultCode 200 and a data object; otherwise the server's
                // message is passed to the listener.
                if (data.optInt("resultCode") != 200 || settings == null) {
                    listener.onInitializeFailure(data.optString("message"));
                    return;
                }
                // optString stores "" for a key the server left out; for example, a missing
                // "isTpp" makes getIsTpp return false.
                for (String key : SETTING_KEYS) PreferenceUtils.put(key, settings.optString(key));
                listener.onInitializeSuccess();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                listener.onInitializeFailure(e.getLocalizedMessage());
            }
        });
    }

    public static void setAccountListener(AccountListener listener) {
        UserManager.getInstance().setAccountListener(listener);
    }

    public static void setPaymentListener(PaymentListener listener) {
        PayBridge payBridge = PluginRegistry.getInstance().get(GPay.KEY);
        // Without a payment module the listener is dropped without notice.
        if (payBridge != null) payBridge.setListener(listener);
    }

    public static void setOdmServiceCallback(OdmServiceCallback callback) {
        odmServiceCallback = callback;
    }

    /** A registered agreement comes first; agreeing continues to the login page. */
    public static void showLoginView() {
        LoginPageCallback page = ChannelHelper.getInstance().getLoginPage();
        List<AgreementAction> agreements = PluginRegistry.getInstance().getCallbacks(AgreementAction.class);
        if (agreements.isEmpty()) {
            page.checkPolicyAndShow();
        } else {
            // Only the first registered agreement is shown, and its action continues to the login
            // page's policy check.
            agreements.get(0).show(page::checkPolicyAndShow);
        }
    }

    public static void autoLogin() {
        ChannelHelper.getInstance().getLoginPage().checkPolicyAndShow();
    }

    public static void showAccountCenter() {
        AccountHelper.showAccount(ActivityHolder.getActivity());
    }

    public static void logout() {
        UserManager.getInstance().logout();
    }

    public static void paymentDefault(PaymentParam param) {
        PayBridge payBridge = PluginRegistry.getInstance().get(GPay.KEY);
        if (payBridge == null) {
            LogUtils.error("no payment module");
            return;
        }
        // The bridge is given the current activity before the order is passed to it.
        payBridge.start(ActivityHolder.getActivity());
        payBridge.pay(param);
    }

    public static void selectGameServer(String serverId, String serverName) {
        reportRole("selectGameServer", "serverId", serverId, "serverName", serverName);
    }

    public static void createGameRole(String roleId, String roleName) {
        reportRole("createGameRole", "roleId", roleId, "roleName", roleName);
    }

    public static void enterGame(String roleId, String roleName, int roleLevel) {
        reportRole("enterGame", "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel);
    }

    public static void roleLevelUpgrade(int roleLevel) {
        reportRole("roleLevelUpgrade", "roleLevel", roleLevel);
    }

    /** Reports the event with this call's fields and the account id. */
    private static void reportRole(String event, Object... fields) {
        JSONObject report = json("event", event, "accountId", accountId());
        // Fields alternate key and value, so they must come in pairs. For example, enterGame("r1",
        // "Ann", 5) adds roleId r1, roleName Ann and roleLevel 5 after event and accountId.
        for (int i = 0; i < fields.length; i += 2) put(report, (String) fields[i], fields[i + 1]);
        // With a null callback the server's answer is never read.
        post("role-report", "report/role", report, null);
    }

    public static void trackEvent(String event, Map<String, Object> values) {
        // The values map becomes a nested JSON object under "values".
        post("track-event", "report/event", json("event", event, "accountId", accountId(), "values", new JSONObject(values)), null);
    }

    public static boolean getIsTpp() {
        // Only the stored string "1" counts; anything else, null included, is false.
        return "1".equals(PreferenceUtils.get("isTpp"));
    }

    /** Asks the server for the third-party-payment URL of this order; "" when there is none. */
    public static void getTppUrl(PaymentParam param, ModTppCallback callback) {
        post("tpp-url", "payment/tpp-url", json("accountId", accountId(), "order", param.toJSON()), new HttpCallback() {
            @Override
            public void onCancel(HttpRequest request) {
                callback.urlCallBack("");
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject data) {
                // A non-200 resultCode, a missing data object or a missing url each give "", so
                // the callback is called once on every path.
                JSONObject url = data.optInt("resultCode") == 200 ? data.optJSONObject("data") : null;
                callback.urlCallBack(url == null ? "" : url.optString("url"));
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                callback.urlCallBack("");
            }
        });
    }

    /** The player must bind first unless the account has an email or a third-party sign-in. */
    public static void showOdmService() {
        if (odmServiceCallback != null) {
            odmServiceCallback.odmHandleBlock(!ChannelHelper.getInstance().getLoginPage().isLoggedIn());
        }
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        // When the permission is already granted, the callback runs at once and no screen is
        // started.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            UtilActivity.requestPermission(activity, permission, callback);
        }
    }

    /** Exact alarms are granted in the system settings: without them the settings page opens. */
    public static void requestScheduleExtraAlarmPermission(Activity activity, AlarmManager alarmManager, String tip, PermissionCallback callback) {
        // Below Android 12 the grant is not needed. The short-circuit also keeps
        // canScheduleExactAlarms, which exists only from that level, from being called on older
        // systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            callback.onPermissionGranted();
            return;
        }
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + activity.getPackageName())));
        // The callback hears denied right after the settings page opens; the choice made there is
        // not awaited.
        callback.onPermissionDenied();
    }

    private static String accountId() {
        SdkUser user = UserManager.getInstance().getUser();
        // Without a signed-in user, reports go out with an empty accountId.
        return user == null ? "" : user.getAccountId();
    }

    private static void post(String tag, String path, JSONObject body, HttpCallback callback) {
        // The callback is set before start, so the worker thread already sees it when the answer
        // arrives.
        HttpRequest request = new HttpRequest(tag, path, body);
        request.setCallback(callback);
        request.start();
    }

    /**
     * Public helper whose arguments alternate key and value. For example, json("appId", "a1")
     * gives {"appId":"a1"}, and an odd count fails on the missing value.
     */
    public static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) put(json, (String) pairs[i], pairs[i + 1]);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // The checked JSONException, for example for a non-finite number, is rethrown
            // unchecked.
            throw new IllegalArgumentException(e);
        }
    }
}
