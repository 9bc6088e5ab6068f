/*
 * Stand-in for androidx.core's FileProvider (Google's repository is not reachable here): a content
 * URI under the given authority whose path is the file's absolute path below the "root" path. Like the
 * library, it refuses an authority that no provider in the manifest declares.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA) == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        return new Uri.Builder().scheme("content").authority(authority).path("root" + file.getAbsolutePath()).build();
    }
}
