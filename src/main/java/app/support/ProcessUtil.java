/*
 * Decides whether the current process is the app's main process by comparing the running process
 * name for this pid with the process name in the app's ApplicationInfo. It also checks for the
 * "org.chromium.arc" system feature. isMainProcess throws NameNotFoundException when the package
 * lookup fails.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ProcessUtil {

    /**
     * Returns false for a null name, a missing ActivityManager, or a pid not in the running list.
     * Otherwise it returns whether the matching entry's name equals processName.
     */
    private static boolean isProcessRunning(Context context, int processId, String processName) {
        if (processName == null) {
            return false;
        }

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == processId) {
                return process.processName.equals(processName);
            }
        }
        return false;
    }

    private static String getProcessName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        return applicationInfo.processName;
    }

    public static boolean isMainProcess(Context context) throws PackageManager.NameNotFoundException {
        int processId = android.os.Process.myPid();
        String processName = getProcessName(context);
        // Reading myPid and the declared name separately means a secondary process, whose name
        // differs, yields false.
        return isProcessRunning(context, processId, processName);
    }

    public static boolean isArcRuntime(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc");
    }
}
