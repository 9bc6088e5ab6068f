/*
 * Stand-in for the host SDK's permission helper: a real permission check; checkPermission shows the
 * tip (title, description) of the first permission not granted and then asks the system for those.
 */
package com.mitanix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AskForPermissions {
    private static final int REQUEST_CODE = 19001;
    private static Activity activity;
    private static String[] permissions;
    private static String[][] tips;
    private static boolean showTips;

    public static boolean isPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void init(Activity act, String[] perms, String[][] dialogTips, boolean show) {
        activity = act;
        permissions = perms;
        tips = dialogTips;
        showTips = show;
    }

    public static void checkPermission() {
        if (activity == null || permissions == null) return;
        List<String> missing = new ArrayList<>();
        int first = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (!isPermission(activity, permissions[i])) {
                missing.add(permissions[i]);
                if (first < 0) first = i;
            }
        }
        permissions = null;
        if (missing.isEmpty()) return;
        String[] request = missing.toArray(new String[0]);
        Activity act = activity;
        if (showTips && tips != null && first < tips.length) {
            new AlertDialog.Builder(act).setTitle(tips[first][0]).setMessage(tips[first][1])
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> act.requestPermissions(request, REQUEST_CODE))
                    .show();
        } else {
            act.requestPermissions(request, REQUEST_CODE);
        }
    }
}
