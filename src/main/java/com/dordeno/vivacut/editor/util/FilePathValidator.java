/*
 * Decides whether a template resource file is missing on disk. On Android 11 and above it first
 * rewrites a path under the old SD-card app directory to the outer app directory, and it stores
 * that new path back on the passed object.
 */
package com.dordeno.vivacut.editor.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import kotlin.text.StringsKt;

/**
 * 资源路径校验器
 */
public final class FilePathValidator {

    /**
     * 资源文件不存在时返回 true
     */
    public static final boolean isMissingFile(@Nullable XytInfo xytInfo) {
        // A null info or an empty path counts as missing.
        if (xytInfo == null) {
            return true;
        }

        if (TextUtils.isEmpty(xytInfo.filePath)) {
            return true;
        }

        //Android 11 及以上，将旧的 SD 卡应用目录替换为外部应用目录
        String filePath = xytInfo.filePath;
        String sdCardDir = StorageInfoManager.getInstance().getSdCardAppNameDirBelow29();
        if (StringsKt.contains(filePath, sdCardDir, false) && Build.VERSION.SDK_INT >= 30) {
            // This assignment changes the caller's object, so any later read of filePath sees the
            // rewritten location.
            xytInfo.filePath = StringsKt.replace(filePath, sdCardDir, StorageInfoManager.getInstance().getOuterAppNameDir(), false);
        }

        return !FileUtils.isFileExists(xytInfo.filePath);
    }
}
