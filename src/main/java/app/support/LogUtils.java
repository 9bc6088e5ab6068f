/*
 * Writes log lines under one tag. It can also show a dialog of this device's details on the
 * Activity that ActivityHolder last recorded.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "Quatetia";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Shows this device's details in a dialog on the current Activity. */
    public static void showDebugInfo() {
        Activity activity = ActivityHolder.getActivity();
        // An AlertDialog needs an Activity context, so the Application fallback of getContext is
        // not used and nothing is shown.
        if (activity == null) return;
        // Each DeviceInfo value is read with the Activity as context and put on its own line.
        String info = "Device id: " + DeviceInfo.getDeviceId(activity)
                + "\nAndroid id: " + DeviceInfo.getAndroidId(activity)
                + "\nVersion: " + DeviceInfo.getVersionName(activity) + " (" + DeviceInfo.getVersionCode(activity) + ")"
                + "\nLocale: " + DeviceInfo.getLocale(activity)
                + "\nScreen: " + DeviceInfo.getScreenResolution(activity)
                + "\nNetwork: " + DeviceInfo.getNetworkType(activity) + " " + DeviceInfo.getNetworkCountry(activity)
                + "\nSIM: " + DeviceInfo.getSimOperator(activity)
                + "\nCampaign: " + DeviceInfo.getCampaign(activity)
                + "\nRooted: " + DeviceInfo.isRooted();
        new AlertDialog.Builder(activity).setTitle("Debug info").setMessage(info)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
