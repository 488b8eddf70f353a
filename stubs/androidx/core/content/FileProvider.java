package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for androidx.core's FileProvider, which this project cannot get (androidx.core is not on
 * Maven Central): a content Uri under the given authority for the file's path.
 */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike androidx, this ignores the context and the configured paths, and puts the
        // absolute path in the Uri.
        return new Uri.Builder().scheme("content").authority(authority)
                .path(file.getAbsolutePath()).build();
    }
}
