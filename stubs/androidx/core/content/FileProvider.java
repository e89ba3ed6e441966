package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for AndroidX's FileProvider: gives the content Uri under which the file is shared,
 * content://authority/root/absolute-path.
 */
public class FileProvider {

    /**
     * Ignores context and configured paths, unlike AndroidX, which throws outside configured
     * roots.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath("root").appendEncodedPath(file.getAbsolutePath().substring(1)).build();
    }
}
