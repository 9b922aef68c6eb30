// Stand-in for Share2 `gdut.bsx.share2.FileUtil` (not served by the registry): the Uri a file is shared by.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {
    private FileUtil() {
    }

    /**
     * A file: Uri for an existing file, or null when there is no context or no such file. (Callers on
     * Android 7+ turn a file: Uri into a FileProvider content: Uri before sharing it.)
     */
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
