/*
 * Recursively walks a filesystem directory and collects files that _XytFileUtil classes as zip,
 * plus xyt files that XytManager does not yet know by path. It then passes their absolute paths to
 * _SdkManager.asyncBatchInstall with the source type and listener given at construction.
 */
package com.dordeno.engine.component.template.task;

import android.util.Log;

import com.dordeno.engine.component.template.XytInstallListener;
import com.dordeno.engine.component.template.XytManager;
import com.dordeno.engine.component.template._SdkManager;
import com.dordeno.engine.component.template.model.FromType;
import com.dordeno.engine.component.template.model.XytInfo;
import com.dordeno.engine.component.template.util._XytFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanRootDirRunnable implements Runnable {
    private static final String TAG = "ScanRootDirRunnable";

    private String templateRootDir;
    private XytInstallListener listener;
    private FromType mFromType;
    private List<String> xytList = new ArrayList<>();

    public ScanRootDirRunnable(String templateRootDir, FromType fromType, XytInstallListener callback) {
        this.templateRootDir = templateRootDir;
        this.mFromType = fromType;
        this.listener = callback;
    }

    @Override
    public void run() {
        // Only the root path gets a trailing separator; subdirectories are visited by
        // getAbsolutePath.
        if (!templateRootDir.endsWith(File.separator))
            templateRootDir += File.separator;
        Log.i(TAG, "Scan Root=" + templateRootDir);

        scanDir(templateRootDir);
        Log.i(TAG, "Scan Root=" + templateRootDir + ",size=" + xytList.size());

        // Runs even when nothing was found or the root is missing, and then passes an empty list.
        _SdkManager.asyncBatchInstall(xytList, mFromType, listener);
    }

    private void scanDir(String dirPath) {
        Log.i(TAG, "Scan dirPath=" + dirPath);
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or when access is denied, and that directory
            // is then skipped without a log line.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    scanDir(file.getAbsolutePath());
                } else {
                    // Zip files are always queued, even ones already installed. Only non-zip xyt
                    // files are checked against existing records by path.
                    if (_XytFileUtil.isZipFile(file)) {
                        xytList.add(file.getAbsolutePath());
                    } else if (_XytFileUtil.isXytFile(file) && !isXytExistInDB(file.getAbsolutePath())) {
                        xytList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private boolean isXytExistInDB(String path) {
        XytInfo xytInfo = XytManager.getXytInfo(path);
        return xytInfo != null;
    }
}
