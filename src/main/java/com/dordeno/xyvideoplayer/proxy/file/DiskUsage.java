/*
 * Each touch marks the given file as used now, then trims its folder. The trim sorts the files
 * oldest first by last-modified time and deletes them until the total size fits. The touched file
 * itself is never deleted.
 */
package com.dordeno.xyvideoplayer.proxy.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the cache folder under a size: a used file is marked most recent, and the least recently
 * used files are deleted while the folder is too big.
 */
public class DiskUsage {
    /**
     * The size limit in bytes for all files in the folder together.
     */
    private final long maxSize;

    public DiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }

    public void touch(File file) throws IOException {
        // A missing file skips the timestamp update, but its folder is still trimmed.
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Cannot touch " + file);
        }
        trim(file.getParentFile(), file);
    }

    private void trim(File dir, File keep) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorted ascending, so the least recently used files come first and are deleted
                // first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        // For example, with a 512 MB limit and files of 300, 200 and 100 MB (oldest first), the
        // total is 600 MB. Deleting the 300 MB file brings it to 300 MB, and the trim stops. If a
        // delete fails, the total stays the same and the next file is tried.
        for (File f : list) {
            if (total <= maxSize) {
                break;
            }
            if (!f.equals(keep)) {
                long size = f.length();
                if (f.delete()) {
                    total -= size;
                }
            }
        }
    }
}
