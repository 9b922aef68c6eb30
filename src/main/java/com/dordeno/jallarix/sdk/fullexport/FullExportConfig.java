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

    /**
     * A shared project's files: its project file and its cover.
     */
    public static class PathInfo {
        private final String prjPath;
        private final String coverPath;

        public PathInfo(String prjPath, String coverPath) {
            this.prjPath = prjPath;
            this.coverPath = coverPath;
        }

        public String getPrjPath() {
            return prjPath;
        }

        public String getCoverPath() {
            return coverPath;
        }
    }

    /** Copies a received share package into the vvc folder. */
    public static boolean copyFromShare(String sharePath, String vvcPath) throws java.io.IOException {
        return copy(sharePath, vvcPath);
    }

    /** Copies a packed project to where the user finds it. */
    public static boolean copyToOutput(String vvcPath, String destPath) {
        try {
            return copy(vvcPath, destPath);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copy(String from, String to) throws java.io.IOException {
        File src = new File(from);
        File dst = new File(to);
        if (!src.isFile()) {
            return false;
        }
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            return true;
        }
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        java.nio.file.Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
