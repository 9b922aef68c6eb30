/*
 * Singleton that resolves the app's private storage directory once, creating it on first use, and
 * builds the template directory path beneath it.
 */
package com.dordeno.mobile.platform.template;

import com.dordeno.mobile.component.utils.StorageInfoManager;

public class TemplatePaths {
    public static final String TAG = "a";

    private volatile static TemplatePaths instance;

    private TemplatePaths() {
    }

    public static TemplatePaths getInstance() {
        if (instance == null) {
            synchronized (TemplatePaths.class) {
                if (instance == null) {
                    instance = new TemplatePaths();
                }
            }
        }
        return instance;
    }

    /**
     * Null until getPrivateDir first runs, then reused without asking the storage manager again.
     */
    private String privateDir;

    public String getPrivateDir() {
        if (privateDir == null) {
            privateDir = StorageInfoManager.getInstance().getStoragePath(".private/");
            StorageInfoManager.mkdirs(privateDir);
        }
        return privateDir;
    }

    public String getTemplateDir() {
        // Rebuilt on each call from the cached private dir; this subdirectory is not created here.
        return getPrivateDir() + ".templates2/";
    }
}
