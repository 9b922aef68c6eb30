package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * The application's folders. Below Android 10 they live in a folder named after the application on shared
 * storage (the old root); from Android 10 on, in a folder of that name inside the application's external
 * files folder (the new root), where {@code migrateDbAndDir} copies the old one. Every "path of"
 * method answers root + sub path; private paths lie in the application's internal files folder.
 */
public class StorageInfoManager {

    private static final String DEFAULT_DIR_NAME = "VideoEditorPro";

    private static volatile StorageInfoManager instance;

    private Context context;
    private String rootDirName = DEFAULT_DIR_NAME;

    public static StorageInfoManager getInstance() {
        if (instance == null) {
            synchronized (StorageInfoManager.class) {
                if (instance == null) {
                    instance = new StorageInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param dirName the application's folder name (its short package name)
     */
    public void init(Context context, String dirName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (dirName != null && !dirName.isEmpty()) {
            this.rootDirName = dirName;
        }
    }

    private Context context() {
        return context != null ? context : AppHolder.getApplication();
    }

    public String getRootDirName() {
        return rootDirName;
    }

    /**
     * Shared storage, ending in "/".
     */
    @SuppressWarnings("deprecation")
    public String getSdcardPath() {
        return withSlash(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * The application's folder on shared storage, used below Android 10.
     */
    public String getSdCardAppNameDirBelow29() {
        return getSdcardPath() + rootDirName + "/";
    }

    public String getOldStorageRoot() {
        return getSdCardAppNameDirBelow29();
    }

    /**
     * The application's folder inside its external files folder, used from Android 10 on.
     */
    public String getOuterAppNameDir() {
        Context ctx = context();
        File files = ctx == null ? null : ctx.getExternalFilesDir(null);
        if (files == null && ctx != null) {
            files = ctx.getFilesDir();
        }
        String base = files == null ? getSdcardPath() : withSlash(files.getAbsolutePath());
        return base + rootDirName + "/";
    }

    public String getNewStorageRoot() {
        return getOuterAppNameDir();
    }

    /**
     * The root in use, ending in "/".
     */
    public String getRootPath() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getNewStorageRoot() : getOldStorageRoot();
    }

    public String getRootDir() {
        return getRootPath();
    }

    public String getStoragePath(String subPath) {
        return join(getRootPath(), subPath);
    }

    /**
     * The application's internal files folder plus subPath.
     */
    public String getPrivatePath(String subPath) {
        Context ctx = context();
        String base = ctx == null ? getRootPath() : withSlash(ctx.getFilesDir().getAbsolutePath());
        return join(base, subPath);
    }

    public String getPrivateDir(String subPath) {
        return getPrivatePath(subPath);
    }

    /**
     * Where exported videos go: the application's folder in the shared camera folder.
     */
    @SuppressWarnings("deprecation")
    public String getDefaultExportPath() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return withSlash(dcim.getAbsolutePath()) + rootDirName + "/";
    }

    /**
     * Where exported project files go: the application's folder in the shared downloads folder.
     */
    @SuppressWarnings("deprecation")
    public String getExportDir() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return withSlash(downloads.getAbsolutePath()) + rootDirName + "/";
    }

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    public static boolean mkdirs(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(String dirPath) {
        return mkdirs(dirPath);
    }

    private static String withSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    private static String join(String base, String subPath) {
        if (subPath == null || subPath.isEmpty()) {
            return base;
        }
        return subPath.startsWith("/") ? base + subPath.substring(1) : base + subPath;
    }
}
