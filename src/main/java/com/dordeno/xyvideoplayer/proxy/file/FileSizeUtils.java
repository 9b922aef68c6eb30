package com.dordeno.xyvideoplayer.proxy.file;

import com.dordeno.xyvideoplayer.proxy.ProxyCacheException;

import java.io.File;

public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    /**
     * The file's size in bytes; a missing file is an error.
     */
    public static long getFileSize(File file) throws ProxyCacheException {
        if (file == null || !file.exists()) {
            throw new ProxyCacheException("No cache file " + file);
        }
        return file.length();
    }
}
