/*
 * Builds the SDK's folder paths under StorageInfoManager's storage root, each ending in a
 * separator and created on disk when asked for; the video export path is only a stored value.
 */
package com.dordeno.jallarix.sdk;

import com.dordeno.mobile.component.utils.StorageInfoManager;

import java.io.File;

/**
 * Folders of the editor SDK under the app's storage root; each path ends with a separator.
 */
public final class SdkPaths {

    /**
     * Null until setVideoExportPath is called; volatile so a value set on any thread is seen.
     */
    private static volatile String videoExportPath;

    private SdkPaths() {
    }

    /**
     * Each call resolves the root again and runs mkdirs, so a folder deleted meanwhile is made
     * again.
     */
    private static String dir(String sub) {
        String path = StorageInfoManager.getInstance().getStoragePath(sub);
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        new File(path).mkdirs();
        return path;
    }

    public static String getProjectPath() {
        return dir("projects");
    }

    public static String getTemplateDir() {
        return dir("Templates");
    }

    public static String getTemplateDownloadDir() {
        return dir("Templates" + File.separator + "download");
    }

    public static String getCoverDir() {
        return dir("projects" + File.separator + ".cover");
    }

    public static String getVideoExportPath() {
        return videoExportPath;
    }

    public static void setVideoExportPath(String path) {
        videoExportPath = path;
    }
}
