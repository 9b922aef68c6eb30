package com.dordeno.mobile.component.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File and path helpers. Extensions are given with their dot (".gif"); names without it.
 */
public class FileUtils {

    public static boolean isFileExisted(String path) {
        if (path != null && path.startsWith("assets_android://")) {
            // A template the app brings with it: there when the app's assets hold it.
            try (InputStream in = AppHolder.getApplication().getAssets().open(path.substring("assets_android://".length()))) {
                // A successful open is enough, and try-with-resources closes the stream.
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        // A folder gives false, because only a regular file counts.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return isFileExisted(path);
    }

    public static boolean exists(String path) {
        // Unlike isFileExisted, this is also true for folders and does not look at the asset
        // prefix.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isDirectoryExisted(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * Whether the path names a file that is there and not empty.
     */
    public static boolean isNotEmpty(String path) {
        if (path != null && path.startsWith("assets_android://")) {
            try (InputStream in = AppHolder.getApplication().getAssets().open(path.substring("assets_android://".length()))) {
                // Reading one byte is enough: an empty asset returns -1 at once.
                return in.read() != -1;
            } catch (IOException e) {
                return false;
            }
        }
        // For a local path, the length is read only after the file is known to exist and be a
        // regular file.
        return isFileExisted(path) && new File(path).length() > 0;
    }

    /**
     * Makes the folder with its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // mkdirs returns false when the folder is already there, so the isDirectory check comes
        // first. A plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return createDirectory(path);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Folders are refused here; deleteDirectory removes them.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // listFiles gives null for a plain file, so a file skips the loop and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. The folder's own delete fails if anything is
                // left inside, so the result tells whether the top folder is gone.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * The last dot and what follows it in the file name, "" when there is none.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the name is examined, so "a/b.tar.gz" gives ".gz" and ".hidden" gives ".hidden".
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getFileExtension(Context context, String path) {
        return getFileExtension(path);
    }

    /**
     * The extension (see {@link #getFileExtension(String)}), lower case.
     */
    public static String getFileType(Context context, String path) {
        return getFileExtension(path).toLowerCase(Locale.US);
    }

    /**
     * The file name without folder and extension.
     */
    public static String getFileName(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps a leading-dot name whole, so ".hidden" stays ".hidden" even though
        // getFileExtension reports it as the extension. "a/b.mp4" gives "b".
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static List<File> listFilesBySuffix(File dir, String suffix) {
        List<File> files = new ArrayList<>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The suffix is compared case-sensitively, and subfolders are neither searched nor
                // returned.
                if (child.isFile() && child.getName().endsWith(suffix)) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * Copies an asset file to dest (its folder is made); an existing dest is kept.
     */
    public static boolean copyFileFromAssets(Context context, String assetPath, String destPath, AssetManager assets) {
        if (TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File dest = new File(destPath);
        // An existing dest counts as success without its content being compared.
        if (dest.exists()) {
            return true;
        }
        // When assets is null, context must be non-null.
        AssetManager am = assets != null ? assets : context.getAssets();
        try (InputStream in = am.open(assetPath)) {
            return copy(in, dest);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFileExisted(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath)) {
            return copy(in, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    static boolean copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        // Gives false when the parent folder can neither be found nor made.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // dest is truncated and rewritten. The input stream is not closed here; the caller owns
        // it.
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
        // True only after all bytes are written, and read or write errors are thrown to the
        // caller.
        return true;
    }

    public static String getFilePathFromUri(Context context, String uri) {
        return TextUtils.isEmpty(uri) ? null : getFilePathFromUri(context, Uri.parse(uri));
    }

    /**
     * The file path behind a file: or content: uri, null when the provider gives none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri without a scheme is taken as a plain path, so "/sdcard/a.mp4" returns
        // "/sdcard/a.mp4".
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the DATA column is requested, and just the first row is read.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A provider that lacks the column gives null.
                    return index < 0 ? null : cursor.getString(index);
                }
            } catch (Exception e) {
                // Any exception from the provider gives null, like a missing row.
                return null;
            }
        }
        return null;
    }
}
