/*
 * Deletes the app's own storage areas (internal cache, files, databases, shared preferences and
 * external cache) plus any extra paths, all through one recursive delete. clearAll runs the area
 * clears in a fixed order and then deletes the caller's paths. Delete results are never checked,
 * so a failed delete goes unreported.
 */
package com.dordeno.vivacut.app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

object AppStorageHelper {

    //获取应用名称
    fun getAppName(context: Context): String? {
        var pi: ApplicationInfo? = null
        val pm = context.packageManager
        try {
            // Flags 0 asks for no extra metadata; a NameNotFoundException leaves pi null.
            pi = pm.getApplicationInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Returns null when the package lookup failed.
        return if (pi != null) pm.getApplicationLabel(pi) as String else null
    }

    //内部缓存路径，/data/data/包名/cache 目录
    fun clearCacheDir(context: Context) {
        // 获取内部存储的缓存目录路径
        val cacheDir = context.cacheDir
        deleteDirectory(cacheDir)
    }

    //数据库存储路径，/data/data/包名/databases 目录
    fun clearDatabases(context: Context) {
        // 获取内部存储的数据库目录路径
        val databaseDir = File(context.filesDir.parent + "/databases")
        deleteDirectory(databaseDir)
    }

    //SharedPreferences存储路径，/data/data/包名/shared_prefs 目录
    fun clearSharedPrefs(context: Context) {
        // 获取内部存储的SharedPreferences目录路径
        val sharedPrefsDir = File(context.filesDir.parent + "/shared_prefs")
        deleteDirectory(sharedPrefsDir)
    }

    //内部存储的路径，/data/data/包名/files 目录
    fun clearFilesDir(context: Context) {
        // 获取内部存储的文件目录路径
        val filesDir = context.filesDir
        deleteDirectory(filesDir)
    }

    /**
     * 外部存储的缓存路径
     * /storage/emulated/0/Android/data/包名/cache 目录
     * 清除应用在外部存储中的缓存目录
     * @param context 当前应用程序的上下文
     */
    fun clearExternalCache(context: Context) {
        // 判断外部存储是否可用
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        // 获取外部存储的缓存目录路径
        val externalCacheDir = context.externalCacheDir
        // externalCacheDir can be null when external storage is unavailable, so it is checked
        // before deleting.
        if (externalCacheDir != null) {
            deleteDirectory(externalCacheDir)
        }
    }

    fun deletePath(path: String) {
        deleteDirectory(File(path))
    }

    /**
     * 递归删除目录以及目录中的文件
     * @param dir 要删除的目录
     */
    fun deleteDirectory(dir: File) {
        if (dir.isDirectory) {
            val files = dir.listFiles()
            // Children are removed first because File.delete fails on a directory that is not
            // empty.
            for (file in files) {
                deleteDirectory(file)
            }
            dir.delete()
        } else {
            // Plain files, and paths that do not exist, go straight to delete, which then just
            // returns false.
            dir.delete()
        }
    }

    fun clearAll(context: Context, vararg filepath: String) {
        AppStorageHelper.clearCacheDir(context)
        AppStorageHelper.clearExternalCache(context)
        AppStorageHelper.clearDatabases(context)
        AppStorageHelper.clearSharedPrefs(context)
        AppStorageHelper.clearFilesDir(context)
        for (path in filepath) {
            deletePath(path)
        }
    }
}
