/*
 * Tells template files from zip archives by a case-insensitive ending of the file name; both
 * checks are false for null, a folder or a path that does not exist.
 */
package com.dordeno.engine.component.template.util;

import java.io.File;
import java.util.Locale;

public class _XytFileUtil {
    private _XytFileUtil() {
    }

    public static boolean isXytFile(File file) {
        return file != null && file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".xyt");
    }

    public static boolean isZipFile(File file) {
        return file != null && file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".zip");
    }
}
