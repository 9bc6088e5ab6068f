/*
 * Stand-in for the host SDK's logger: every level goes to android.util.Log.
 */
package com.mitanix.tools.log;

import android.util.Log;

public class XlcwLog {
    public static void protectedD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void protectedI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void protectedE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void privateW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void privateE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void markDebugTips(String tag, String msg) {
        Log.d(tag, msg);
    }
}
