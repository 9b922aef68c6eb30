/*
 * Builds one zip file entry by entry: the constructor opens the output, writeText and writeFile
 * each add a named entry, and close finishes the archive and tells the callback its path. Each I/O
 * failure is logged and passed to the callback's onException instead of being thrown, so packing
 * continues with the next entry.
 */
package com.dordeno.jallarix.crash.file;

import android.util.Log;

import com.dordeno.jallarix.crash.CrashCallback;
import com.dordeno.jallarix.crash.util.CrashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipPacker {

    private ZipOutputStream zipStream;
    private String          zipPath;
    private CrashCallback callback;

    public ZipPacker(String zipPath) {
        this.zipPath = zipPath;
        try {
            // If opening fails the stream stays null, and each later write reports an IOException
            // naming the path.
            zipStream = new ZipOutputStream(new FileOutputStream(this.zipPath));
        } catch (FileNotFoundException e) {
            Log.e("ZipPack", "[ZipPack]", e);
            notifyError(e);
        }
    }

    public void setCallback(CrashCallback callback) {
        this.callback = callback;
    }

    public void writeText(String fileName, String text) {
        Log.i("ZipPack", "[write] " + fileName);
        try {
            if (zipStream == null) {
                throw new IOException("zip stream not open: " + zipPath);
            }
            zipStream.putNextEntry(new ZipEntry(fileName));
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            zipStream.write(text.getBytes());
            zipStream.closeEntry();
        } catch (IOException e) {
            Log.e("ZipPack", "[write]", e);
            notifyError(e);
        }
    }

    public void writeFile(String fileName, File file) {
        try {
            Log.i("ZipPack", "[write] " + fileName);
            if (zipStream == null) {
                throw new IOException("zip stream not open: " + zipPath);
            }
            zipStream.putNextEntry(new ZipEntry(fileName));
            // Copies in 1024-byte chunks; try-with-resources closes the source file even when a
            // write fails.
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[]          buf = new byte[1024];
                int             len;
                while ((len = fis.read(buf)) != -1) {
                    zipStream.write(buf, 0, len);
                }
            }
            zipStream.closeEntry();
        } catch (IOException e) {
            Log.e("ZipPack", "[write]", e);
            notifyError(e);
        }
    }

    public void close() {
        Log.i("ZipPack", "[close]");
        CrashUtils.closeQuietly(zipStream);
        // Called after closing, so the path points at a finished archive, whether or not earlier
        // entries failed.
        if (callback != null) {
            callback.onFileReady(zipPath);
        }
    }

    private void notifyError(Throwable e) {
        if (callback != null) {
            callback.onException(e);
        }
    }
}
