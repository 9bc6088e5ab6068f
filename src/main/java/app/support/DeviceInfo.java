/*
 * Collects device, app and install-attribution facts as strings, through static helpers that read
 * from a Context, its system services, the package manager or stored preferences. Two values are
 * cached in static fields for the life of the process: the advertising ID and the channel name.
 * getDeviceId combines the package name, Android ID and advertising ID into an MD5 hash, then
 * saves it in preferences so later calls reuse the saved value instead of recomputing it. Several
 * helpers catch lookup failures and return an empty string rather than throwing.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quatetia.sdk.util.EncryptUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;

public class DeviceInfo {
    /**
     * Once this holds a non-null value, even an empty one, getChannelName returns it without
     * reading preferences again.
     */
    private static String channelName;
    /**
     * Reused only when non-empty, so a failed or empty lookup is retried on the next call.
     */
    private static String adId;

    public static String fetchGoogleAdId(Context context) {
        // A cached non-empty ID skips the Play services check and the blocking ID query.
        if (!TextUtils.isEmpty(adId)) return adId;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            // The advertising ID client is only queried when Play services reports SUCCESS; any
            // other status returns "" and caches nothing.
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            if (result == ConnectionResult.SUCCESS) {
                adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                return adId;
            } else {
                return "";
            }
        } catch (Error | Exception e) {
            LogUtils.error("Can't getGoogleAdvertisingId: " + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Same result as fetchGoogleAdId, including its cache.
     */
    public static String getGoogleAdId(Context context) {
        return fetchGoogleAdId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    //versionCode 版本号
    public static String getVersionCode(Context context) {
        // Appending the int to "" turns a versionCode of 12 into "12"; if the package lookup fails
        // the result stays "".
        String versionCode = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode += pkg.versionCode;
        } catch (Exception ignore) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pkg.versionName;
        } catch (Exception ignore) {
        }
        return versionName;
    }

    public static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // There is no null check on the TelephonyManager or the result, unlike the helpers that
        // catch exceptions.
        return tm.getNetworkCountryIso();
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The numbers follow the current orientation, so a 1080 by 2340 portrait screen gives
        // "1080x2340" and gives "2340x1080" when rotated.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getNetworkType(Context context) {
        // Only a Wi-Fi connection produces a value ("WIFI"). Mobile, no active network, other
        // types and any exception all end with "".
        String netType = "";
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info == null)
                return "";
            int connectionType = info.getType();
            if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                // On mobile the preferred APN row is read for its "user" column. The cursor is
                // closed in finally, even if moveToFirst finds no row.
                final Uri APN = Uri.parse("content://telephony/carriers/preferapn");
                Cursor cursor = context.getContentResolver().query(APN, null, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        String extraInfo = cursor.getString(cursor.getColumnIndex("user"));
                        boolean isProxy = !TextUtils.isEmpty(extraInfo);
                    } finally {
                        cursor.close();
                    }
                }

            } else if (connectionType == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            }

        } catch (Exception e) {

        }
        return netType;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        String operator = "";
        // Only SIM_STATE_READY reads the operator code (MCC plus MNC). Every other listed state,
        // and any unlisted one, leaves "".
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                break;
            case TelephonyManager.SIM_STATE_READY:
                String tempOperator = tm.getSimOperator();
                operator = tempOperator != null ? tempOperator : "";
                break;

        }
        return operator;

    }

    public static String getChannelName(Context context) {
        if (channelName != null) {
            return channelName;
        }

        if (TextUtils.isEmpty(channelName)) {
            // The preference is read only while nothing is cached. If it returns null, the next
            // call reads it again.
            channelName = PreferenceUtils.getString("customerChannelName");
        }

        return (TextUtils.isEmpty(channelName)) ? "" : channelName;

    }

    public static String getCampaign(Context context) {
        String campaign = PreferenceUtils.getString("qwradslfkjalser", null);
        // A stored preference value wins even when empty, because only null triggers the fallback.
        // Without one, the manifest meta-data is used, and "other" replaces an empty value.
        if (campaign == null) {
            campaign = getMetaDataString(context, "OKGAME_CAMPAIGN");
            if (campaign == null || campaign.length() == 0) {
                campaign = "other";
            }
        }
        return campaign;
    }

    public static String getAfCampaign() {
        return PreferenceUtils.getString("af_campaign", "");
    }

    public static String getMetaDataString(Context context, String key) {
        String value = null;
        Bundle md = getAppMetaData(context);
        // Bundle.getString returns null for a missing key or a non-String value. Both become "",
        // so callers never receive null.
        if (md != null)
            value = md.getString(key);
        if (value == null)
            value = "";
        return value;
    }

    private static Bundle getAppMetaData(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        String deviceId = PreferenceUtils.getString("akljqwerlewkrjads", "");
        // The hash is computed only on the first call, or after the stored value is cleared. If
        // the advertising ID was "" at that moment, the saved ID stays based on the package and
        // Android ID alone.
        if (TextUtils.isEmpty(deviceId)) {
            String uid = context.getPackageName() + getAndroidId(context) + getGoogleAdId(context);
            deviceId = EncryptUtil.md5(uid);
            PreferenceUtils.putString("akljqwerlewkrjads", deviceId);
        }
        return deviceId;
    }

    /**
     * Returns 1 at the first sign found: test-keys or dev-keys in the build tags,
     * /system/app/Superuser.apk, or /system/xbin/su. Otherwise it returns 0.
     */
    public static int isRooted() {

        String buildTags = Build.TAGS;
        if (buildTags != null && (buildTags.contains("test-keys") || buildTags.contains("dev-keys"))) {
            return 1;
        }

        File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
            return 1;
        }

        if ((new File("/system/xbin/su")).exists()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int[] getScreenSize(Context context) {
        // Reads the default display through WindowManager rather than resource metrics, and
        // returns {width, height} in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isLandscape(Context context) {
        // Portrait and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
