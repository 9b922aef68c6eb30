package com.dordeno.mobile.component.template.task;

import android.os.Handler;
import android.os.Looper;

import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.FromType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs the xyt files found at a path: the file itself, or every .xyt file under a folder (all
 * levels). The paths found are installed as a batch, which skips those already installed. A path that
 * does not exist fails with 101, on the main thread.
 */
public class PathInstallTask implements Runnable {

    private final String path;
    private final FromType fromType;
    private final InstallCallback callback;

    public PathInstallTask(String path, FromType fromType, InstallCallback callback) {
        this.path = path;
        this.fromType = fromType;
        this.callback = callback;
    }

    @Override
    public void run() {
        File root = path == null ? null : new File(path);
        if (root == null || !root.exists()) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(101));
            }
            return;
        }
        List<String> xytPaths = new ArrayList<>();
        collect(root, xytPaths);
        TemplateApi.installBatch(xytPaths, fromType, callback);
    }

    private static void collect(File file, List<String> out) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                collect(child, out);
            }
        } else if (file.getName().endsWith(".xyt")) {
            out.add(file.getAbsolutePath());
        }
    }
}
