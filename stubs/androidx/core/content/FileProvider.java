/*
 * Stand-in for androidx.core's FileProvider (Google's repository is not reachable here): a content
 * URI under the given authority whose path is the file's absolute path.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path("root" + file.getAbsolutePath()).build();
    }
}
