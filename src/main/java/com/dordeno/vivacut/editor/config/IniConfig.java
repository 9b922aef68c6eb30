/*
 * Keeps one shared instance, created lazily through double-checked locking on the class, and
 * lazily resolves the "ini/" storage directory once, creating it on disk and caching its path;
 * resolvePath makes sure that directory exists before resolving any other storage-relative path.
 */
package com.dordeno.vivacut.editor.config;

import com.dordeno.mobile.component.utils.StorageInfoManager;

/******************
 *
 * ini配置类
 *
 * @description Ini 配置
 ****************/
public class IniConfig {
    public static final String TAG = "a";

    private String iniDir;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile IniConfig instance = null;

    private IniConfig() {
    }

    public static IniConfig getInstance() {
        if (instance == null) {
            synchronized (IniConfig.class) {
                if (instance == null) {
                    instance = new IniConfig();
                }
            }
        }
        return instance;
    }

    public String getIniDir() {
        if (iniDir == null) {
            iniDir = StorageInfoManager.getInstance().getStoragePath("ini/");
            StorageInfoManager.mkdirs(iniDir);
        }
        return iniDir;
    }

    public String resolvePath(String path) {
        // 确保目录存在
        getIniDir();
        return StorageInfoManager.getInstance().getStoragePath(path);
    }

}
