/*
 * Stand-in for androidx.core's ActivityCompat (Google's repository is not reachable here): the
 * framework checks the permission.
 */
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
