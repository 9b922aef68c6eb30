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

    /** Where demo and shared projects are unpacked and looked for. */
    public static final DemosPaths demosPaths = new DemosPaths();

    public static class DemosPaths {
        /** The folder demo projects are unpacked into. */
        public String getDemosDir() {
            return getVvcDir();
        }

        /** The folder under dir (dir itself first) that holds a .prj file; dir when none does. */
        public String findProjectDir(String dir) {
            File root = new File(dir);
            File[] prj = root.listFiles((d, name) -> name.endsWith(".prj"));
            if (prj != null && prj.length > 0) {
                return dir.endsWith(File.separator) ? dir : dir + File.separator;
            }
            File[] children = root.listFiles(File::isDirectory);
            if (children != null) {
                for (File child : children) {
                    String found = findProjectDir(child.getAbsolutePath());
                    if (!found.equals(child.getAbsolutePath())) {
                        return found;
                    }
                }
            }
            return dir;
        }
    }

    /** Copies the demo project packed in the assets (folder demoName) into the vvc folder; nothing when absent. */
    public void copyExportAssets(String demoName, android.content.res.AssetManager am) {
        try {
            String[] names = am.list(demoName);
            if (names == null || names.length == 0) {
                return;
            }
            File dir = new File(getVvcDir(), demoName);
            dir.mkdirs();
            for (String name : names) {
                try (java.io.InputStream in = am.open(demoName + "/" + name)) {
                    java.nio.file.Files.copy(in, new File(dir, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
