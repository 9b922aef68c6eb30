/*
 * Static helpers over java.io.File paths, where a null or empty path is treated as missing. They
 * check, create, delete and measure files and folders (folders recursively), copy a file, split a
 * path into folder, name and extension, format a byte count and write a Bitmap to disk. The copy
 * and bitmap writers make the target's folder first through prepareDirectory and report failure as
 * false, printing the IOException's stack trace.
 */
package com.dordeno.jallarix.sdk.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers of the SDK.
 */
public class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExisted(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * isFileExists and fileExists give the same answer as isFileExisted.
     */
    public static boolean isFileExists(String path) {
        return isFileExisted(path);
    }

    public static boolean fileExists(String path) {
        return isFileExisted(path);
    }

    public static boolean isDirectoryExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // True when the folder is already there; mkdirs also makes any missing parent folders.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the folder that will hold the given file.
     */
    public static boolean prepareDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        // A bare name has no parent folder, so there is nothing to make and the result is true.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        // Children go first because File.delete fails on a folder that still holds files; only the
        // top file's result is returned, so a child that could not be deleted shows up as the
        // folder's own delete failing.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        if (!isFileExisted(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        // Its result is not checked; if the folder could not be made, the FileOutputStream below
        // throws and the method returns false.
        prepareDirectory(dstPath);
        // FileOutputStream overwrites any file already at dstPath.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The folder part of a path, ending with a separator.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separator);
        // Example: /a/b.mp4 gives /a/, and a path with no separator gives an empty string.
        return index < 0 ? "" : path.substring(0, index + 1);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separator);
        return index < 0 ? path : path.substring(index + 1);
    }

    public static String getFileNameWithoutExt(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps names with no dot or only a leading one whole, e.g. .nomedia; a.tar.gz
        // gives a.tar.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * The file's name without folder and extension.
     */
    public static String extractName(String path) {
        return getFileNameWithoutExt(path);
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFileSize(new File(path));
    }

    /**
     * The size of a file, or of everything a folder holds.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A missing path gives 0 above, and a folder sums its children recursively.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Example: 1536 is 1.5 KB, printed as 1.50KB; below 1024 the bare count is printed, e.g.
        // 512B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        prepareDirectory(path);
        // The format comes from the path's ending, ignoring case: .png gives PNG, anything else
        // JPEG, both written at quality 100.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
