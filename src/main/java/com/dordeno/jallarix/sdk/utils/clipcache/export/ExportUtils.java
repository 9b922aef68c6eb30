package com.dordeno.jallarix.sdk.utils.clipcache.export;

import java.io.File;

/**
 * Checks on an export's output file.
 */
public final class ExportUtils {

    private ExportUtils() {
    }

    /** Whether the path names an existing file with content. */
    public static boolean isFileValid(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
