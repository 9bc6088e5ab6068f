/*
 * Reads and writes strings and per-email send times in one private preferences file. The file is
 * opened through ActivityHolder's context on each call. getString and putString are aliases of get
 * and put.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings and remembered state, in the app's SharedPreferences.
 */
public class PreferenceUtils {
    private static SharedPreferences prefs() {
        // ActivityHolder must already hold an Application or an Activity, or getContext returns
        // null here. The name and mode are fixed, so either context opens the same file.
        return ActivityHolder.getContext().getSharedPreferences("quatetia_sdk", Context.MODE_PRIVATE);
    }

    /** "" when unset. */
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background; the new value can be read at once, but the call
        // does not wait for the write.
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    /** When a code was last sent to this email, in epoch milliseconds. */
    public static void setSendTime(String email, long time) {
        prefs().edit().putLong("send_time_" + email, time).apply();
    }

    public static long getSendTime(String email, long defValue) {
        return prefs().getLong("send_time_" + email, defValue);
    }
}
