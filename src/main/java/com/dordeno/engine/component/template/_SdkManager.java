/*
 * Turns template files into database rows. Each path, or each .xyt file unpacked from a zip, is
 * opened through the engine's QStyle, and its id and properties are read into an XytInfo. The
 * whole batch is then written in one insertOrReplaceInTx call. All work runs on one shared
 * single-thread executor, which XytManager.scanRootDir also uses, so batches never overlap.
 * Results reach the listener through a handler on the main looper.
 */
package com.dordeno.engine.component.template;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dordeno.engine.component.template.model.FromType;
import com.dordeno.engine.component.template.model.XytInfo;
import com.dordeno.engine.component.template.util._XytFileUtil;
import com.dordeno.jallarix.sdk.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jallarix.engine.base.QStyle;

/**
 * Installs templates: reads each one through the engine and writes it to the template database,
 * one batch at a time on a single worker thread.
 */
public class _SdkManager {
    private static final String TAG = "_SdkManager";
    /**
     * One worker thread, so a batch or scan submitted later waits for the earlier one to finish.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private _SdkManager() {
    }

    static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Reads and stores the templates, unpacking zips next to themselves first; the listener hears
     * on the main thread.
     */
    public static void asyncBatchInstall(final List<String> paths, final FromType fromType, final XytInstallListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int count = batchInstall(paths, fromType);
                // Any count of zero or more is success, so a batch in which no file could be read
                // still calls onSuccess; only a failed database write leads to onFailed with code
                // 1.
                final boolean ok = count >= 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * @return how many templates were read, or -1 if the database is not open
     */
    static int batchInstall(List<String> paths, FromType fromType) {
        List<XytInfo> infos = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // A zip is unpacked into a folder beside it whose name drops the last four
                // characters, e.g. "/sdcard/t/pack.zip" into "/sdcard/t/pack". Only its .xyt
                // entries are read, and the zip itself is never read as a template.
                if (_XytFileUtil.isZipFile(new File(path))) {
                    String dir = path.substring(0, path.length() - 4);
                    for (String unzipped : ZipUtils.unzip(path, dir)) {
                        if (_XytFileUtil.isXytFile(new File(unzipped))) {
                            XytInfo info = readTemplate(unzipped, fromType);
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                    }
                    continue;
                }
                XytInfo info = readTemplate(path, fromType);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        // The write runs even for an empty list; any throwable from it is logged and turns into
        // -1.
        try {
            XytManager.getDao().insertOrReplaceInTx(infos);
        } catch (Throwable e) {
            Log.e(TAG, "install failed", e);
            return -1;
        }
        return infos.size();
    }

    private static XytInfo readTemplate(String path, FromType fromType) {
        QStyle style = new QStyle();
        // A non-zero result from create means the engine could not open the file; the style is
        // destroyed here because the finally below covers only the path past this check.
        if (style.create(path, null, 0) != 0) {
            style.destroy();
            return null;
        }
        try {
            XytInfo info = new XytInfo();
            info.ttidLong = style.getID();
            info.ttidHexStr = XytManager.ttidLongToHex(info.ttidLong);
            info.filePath = path;
            // lastIndexOf gives -1 when the path has no '/', so the whole path becomes the name.
            info.fileName = path.substring(path.lastIndexOf('/') + 1);
            info.title = style.getTemplateName(0);
            info.catagoryID = style.getCategroyID();
            info.layoutFlag = style.getSupportedLayouts();
            info.configureCount = style.getConfigureCount();
            info.subPasterId = String.valueOf(style.getSubPasterID());
            info.fromType = fromType.value();
            info.createTime = System.currentTimeMillis();
            return info;
        } finally {
            style.destroy();
        }
    }
}
