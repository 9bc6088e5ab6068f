/*
 * Stand-in for the host SDK's string preferences, kept in SharedPreferences.
 */
package com.mitanix.tools.data;

import android.content.Context;

public class SharedPreUtils {
    private static final String FILE = "xlsdk_pre";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
