package com.dordeno.jallarix.common.bitmapfun.util;

import java.io.File;

/**
 * Storage helpers of the bitmap cache.
 */
public class Utils {

    /**
     * Bytes usable on the volume of path.
     */
    public static long getUsableSpace(File path) {
        return path == null ? 0L : path.getUsableSpace();
    }
}
