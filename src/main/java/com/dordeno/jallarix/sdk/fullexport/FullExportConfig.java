package com.dordeno.jallarix.sdk.fullexport;

import com.dordeno.mobile.component.utils.StorageInfoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where shared (zipped) projects are unpacked and kept, and the switches of project sharing.
 */
public class FullExportConfig {

    public static final FullExportConfig INSTANCE = new FullExportConfig();

    /** Whether the export dialog offers saving the project with the video. */
    public static boolean supportSaveProject = true;

    /** Whether the editor currently edits a project opened from a share. */
    public static boolean internalEditState = false;

    private FullExportConfig() {
    }

    /**
     * The folder imported (.vvc) projects are unpacked into.
     */
    public static String getVvcDir() {
        String path = StorageInfoManager.getInstance().getStoragePath("vvc");
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }

    /**
     * The folders that hold imported projects, each scanned for .prj files.
     */
    public List<String> getExportProjectDirs() {
        List<String> dirs = new ArrayList<>();
        File root = new File(getVvcDir());
        File[] children = root.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) {
                dirs.add(child.getAbsolutePath() + File.separator);
            }
        }
        return dirs;
    }
}
