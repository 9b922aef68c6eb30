/*
 * Copies a file or directory tree into the app's external files directory or the public Downloads
 * directory, using Kotlin's copyRecursively without overwriting. Both methods build the target by
 * appending destPath to the base path as a plain string. Any copy error leaves the method as the
 * IOException that copyRecursively reported.
 */
package com.dordeno.mobile.component.utils.media;

import android.content.Context;
import android.os.Environment;

import kotlin.io.FilesKt;
import kotlin.io.OnErrorAction;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

/**
 * @Despriction 提供文件拷贝的工具类
 */
public final class FileCopier {

    public static final FileCopier INSTANCE = new FileCopier();

    private FileCopier() {
    }

    /**
     * 将文件拷贝至应用私有文件目录
     *
     * @param context 必须参数，用于获取常用路径
     * @param srcPath 必须参数，原文件路径
     * @param destPath 可选参数，目标路径(如: /xxx,表示拷贝到 Android/data/PACKAGE_NAME/files/xxx)
     *
     * @return true 表示文件拷贝成功
     */
    public final boolean copyToExternalFiles(Context context, String srcPath, String destPath) throws IOException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(srcPath, "srcPath");
        // getExternalFilesDir returns null when shared storage is not available; the method then
        // returns false without copying.
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            return false;
        }
        String appPath = file.getAbsolutePath();
        if (appPath == null) {
            return false;
        }
        // Plain concatenation, so a base B with "/xxx" gives B/xxx, but "xxx" gives Bxxx beside
        // the base directory; null copies straight into the base directory.
        appPath = destPath == null ? appPath : appPath + destPath;
        // With overwrite false an existing target file is reported to the error handler, which
        // throws; so the result is true when the whole copy completes, or an exception.
        return FilesKt.copyRecursively(new File(srcPath), new File(appPath), false, FileCopier::rethrow);
    }

    /**
     * 将文件拷贝至公有download数据 目录
     *
     * @param srcPath 原文件路径
     * @param destPath 目标路径
     *
     * @return true 表示文件拷贝成功
     */
    public final boolean copyToDownloads(String srcPath,String destPath)throws IOException{
        Intrinsics.checkParameterIsNotNull(srcPath, "srcPath");
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Intrinsics.checkExpressionValueIsNotNull(file, "Environment.getExternalS…ment.DIRECTORY_DOWNLOADS)");
        String appPath = file.getAbsolutePath();
        if (appPath == null) {
            return false;
        }
        appPath = destPath == null ? appPath : appPath + destPath;
        return FilesKt.copyRecursively(new File(srcPath), new File(appPath), false, FileCopier::rethrow);
    }

    /**
     * The default error handler of copyRecursively: the copy stops with the IOException it met.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> OnErrorAction rethrow(File file, IOException e) throws E {
        // The unchecked cast lets the checked IOException leave a callback whose functional
        // signature declares none; no OnErrorAction is ever returned.
        throw (E) e;
    }
}
