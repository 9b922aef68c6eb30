package com.dordeno.engine.component.template.task;

import android.content.res.AssetManager;

import com.dordeno.engine.component.template.XytInstallListener;
import com.dordeno.engine.component.template._SdkManager;
import com.dordeno.engine.component.template.model.FromType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanAssetsRunnable implements Runnable {
    private static final String TAG = "ScanAssetsRunnable";

    private final AssetManager assets;
    private final String relativeRoot;
    private final XytInstallListener listener;
    private final List<String> xytList = new ArrayList<>();

    public ScanAssetsRunnable(AssetManager assets, String root, XytInstallListener listener) {
        this.assets = assets;
        this.relativeRoot = root;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // An IOException stops the walk early, but installation still runs with whatever was
            // collected.
            scan(relativeRoot);
        } catch (IOException e) {
            e.printStackTrace();
        }
        _SdkManager.asyncBatchInstall(xytList, FromType.DEV, this.listener);
    }

    private void scan(String path) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            return;
        }
        for (String subPath : children) {
            if (subPath.startsWith("0x") && subPath.endsWith(".xyt")) {
                xytList.add("assets_android://" + path + "/" + subPath);
                continue;
            } else {
                // Any other name is treated as a directory. For a plain file list returns no
                // children, so that branch ends at once.
                scan(path + "/" + subPath);
            }
        }
    }
}
