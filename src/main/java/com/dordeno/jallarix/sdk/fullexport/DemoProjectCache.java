/*
 * Manages demo project archives on device storage. Class loading resolves a "demovvc" storage
 * directory and creates it if it is missing. extractDemo copies a ".vvc" archive out of the app
 * assets into that directory and unzips it into a folder for that demo, and normalizeProjectDir
 * can then rename that folder after the ".prj" file inside it. listDemoDirs and deleteDemo list
 * and remove the results, while copyProject and copyFromMediaStore move archives between plain
 * paths and the shared "download" MediaStore collection, branching on API level 30. The directory
 * paths are static and fixed once at class load.
 */
package com.dordeno.jallarix.sdk.fullexport;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.AssetFileUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.mediastore.MediaFileInfo;
import com.dordeno.mobile.component.utils.mediastore.MediaFileInfos;
import com.dordeno.mobile.component.utils.mediastore.MediaStoreHelper;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DemoProjectCache {
    /**
     * Single shared instance; the private constructor leaves this as the only way to reach the
     * instance methods.
     */
    public static final DemoProjectCache INSTANCE;
    private static final String demoAssetDir;
    private static final String demoDir;
    private static final String demoDirRelative;
    public static boolean enabled;

    /**
     * Immutable pair of a project path and its thumbnail path with value equality; either field
     * may be null.
     */
    public static final class ProjectInfo {
        private final String projectPath;
        private final String thumbnailPath;

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ProjectInfo) {
                    ProjectInfo projectInfo = (ProjectInfo) obj;
                    if (Intrinsics.areEqual(this.projectPath, projectInfo.projectPath) && Intrinsics.areEqual(this.thumbnailPath, projectInfo.thumbnailPath)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String projectPathValue = this.projectPath;
            int thumbnailHash = 0;
            // Combines as 31 * hash(projectPath) + hash(thumbnailPath), with null counting as 0,
            // so ProjectInfo(null, null) hashes to 0 and stays consistent with equals.
            int hashCode = (projectPathValue != null ? projectPathValue.hashCode() : 0) * 31;
            String thumbnailPathValue = this.thumbnailPath;
            if (thumbnailPathValue != null) {
                thumbnailHash = thumbnailPathValue.hashCode();
            }
            return hashCode + thumbnailHash;
        }

        @Override
        public String toString() {
            return "ProjectInfo(projectPath=" + this.projectPath + ", thumbnailPath=" + this.thumbnailPath + ")";
        }

        public ProjectInfo(String projectPath, String thumbnailPath) {
            this.projectPath = projectPath;
            this.thumbnailPath = thumbnailPath;
        }

        public final String getProjectPath() {
            return this.projectPath;
        }

        public final String getThumbnailPath() {
            return this.thumbnailPath;
        }
    }

    private DemoProjectCache() {
    }

    public final String getDemoDir() {
        return demoDir;
    }

    static {
        // demoDir ends with a separator so file names can be appended directly. demoAssetDir is
        // "jallarix/demovvc/", the asset-side twin of demoDirRelative.
        INSTANCE = new DemoProjectCache();
        StringBuilder sb = new StringBuilder();
        sb.append("demovvc");
        String separator = File.separator;
        sb.append(separator);
        demoDirRelative = sb.toString();
        // The storage path is resolved once here; extractDemo asks StorageInfoManager for the same
        // "demovvc" path again when it builds its output folder.
        demoDir = StorageInfoManager.getInstance().getStoragePath("demovvc") + separator;
        StringBuilder assetDirBuilder = new StringBuilder();
        assetDirBuilder.append("jallarix/");
        assetDirBuilder.append(demoDirRelative);
        demoAssetDir = assetDirBuilder.toString();
        enabled = true;
        // Creating the directory up front gives extractDemo's asset copy a target and lets
        // listDemoDirs find it.
        if (!FileUtils.fileExists(demoDir)) {
            FileUtils.createDirectory(demoDir);
        }
    }

    /**
     * Returns filePath at once when both paths are equal. Below API 30 it copies the file and
     * returns "" if the copy fails. On API 30 and later it saves the source into the MediaStore
     * "download" collection, under the name from getFileNameWithoutExt(filePath) plus ".vvc", and
     * still returns filePath.
     */
    public final String copyProject(String srcFilePath, String filePath) {
        if (TextUtils.equals(srcFilePath, filePath)) {
            return filePath;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            String fileName = FileUtils.getFileNameWithoutExt(filePath) + ".vvc";
            try (FileInputStream fileInputStream = new FileInputStream(new File(srcFilePath))) {
                MediaStoreHelper helper = MediaStoreHelper.INSTANCE;
                Application application = VivaBaseApplication.getIns();
                Context applicationContext = application.getApplicationContext();
                helper.saveFile(applicationContext, (InputStream) fileInputStream, "download", fileName);
            } catch (IOException e) {
                // sneakyThrow rethrows the IOException from opening or saving unchanged, so it
                // reaches the caller even though this method declares no checked exceptions.
                throw sneakyThrow(e);
            }
        } else if (!FileUtils.copyFile(srcFilePath, filePath)) {
            return "";
        }
        return filePath;
    }

    /**
     * Reverse of copyProject's API 30+ branch: looks up the "download" entry named after
     * srcFilePath's base name plus ".vvc" and streams it into filePath. Below API 30, when no
     * entry matches, or when the resolver gives no stream, it returns without writing anything.
     */
    public final void copyFromMediaStore(String srcFilePath, String filePath) throws IOException {
        if (Build.VERSION.SDK_INT >= 30) {
            String fileName = FileUtils.getFileNameWithoutExt(srcFilePath) + ".vvc";
            Application application = VivaBaseApplication.getIns();
            Context applicationContext = application.getApplicationContext();
            ContentResolver contentResolver = applicationContext.getContentResolver();
            MediaFileInfo fileInfo = MediaFileInfos.create(fileName);
            MediaStoreHelper helper = MediaStoreHelper.INSTANCE;
            String dir = "download";
            Uri uri = helper.queryFileUri(VivaBaseApplication.getIns().getApplicationContext(), dir, fileInfo);
            if (uri != null) {
                InputStream openInputStream = contentResolver.openInputStream(uri);
                if (openInputStream != null) {
                    try (InputStream inputStream = openInputStream) {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath))) {
                            // Copies in 4 KB chunks until read returns -1; try-with-resources
                            // closes both streams even if a write throws, and that IOException
                            // propagates to the caller.
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read != -1) {
                                    fileOutputStream.write(buffer, 0, read);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the bundled demo archive out of the assets and unpacks it into its own directory.
     */
    public final String extractDemo(String demoName, AssetManager assetManager) {
        // Null or blank names return "". Example: demoName "intro" copies asset
        // "jallarix/demovvc/intro.vvc" to demoDir + "intro.vvc" and unpacks it into the storage
        // path + "/intro/"; a name "intro.vvc" keeps that file name but unpacks into a folder
        // "intro.vvc/".
        CharSequence sequence = demoName;
        if (sequence == null || StringsKt.isBlank(sequence)) {
            return "";
        }
        String fileName;
        // A name that ends with ".vvc" is used as is; any other name gets ".vvc"
        // appended.
        if (StringsKt.endsWith(sequence, ".vvc", false)) {
            fileName = demoName;
        } else {
            fileName = demoName + ".vvc";
        }
        String zipPath = demoDir + fileName;
        boolean copied = AssetFileUtils.copyAsset(null, demoAssetDir + fileName, demoDir + fileName, assetManager);
        // outDir is built from demoName, not fileName, and is created and returned even when the
        // asset copy fails, in which case nothing is unpacked into it.
        String outDir = StorageInfoManager.getInstance().getStoragePath("demovvc") + File.separator + demoName + File.separator;
        FileUtils.createDirectory(outDir);
        if (copied) {
            try {
                ZipUtils.unzip(zipPath, outDir);
                // The archive is deleted only after unzip returns; if unzip throws, the error is
                // printed and the .vvc copy stays in demoDir.
                FileUtils.deleteFile(zipPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outDir;
    }

    /**
     * Renames the project directory after the .prj file it contains.
     */
    public final String normalizeProjectDir(String outPath) {
        // Any exception along the way makes the method return "".
        try {
            boolean isDirectory = true;
            File file = new File(outPath);
            if (!file.exists() || !file.isDirectory()) {
                isDirectory = false;
            }
            if (!isDirectory) {
                file = null;
            }
            String projectFilePath = "";
            File[] listFiles;
            // When outPath is not an existing, listable directory, projectFilePath stays "" and
            // the new name is derived from that empty path. If several .prj files exist, the last
            // one in listing order wins.
            if (!(file == null || (listFiles = file.listFiles()) == null)) {
                for (File child : listFiles) {
                    String name = child.getName();
                    if (StringsKt.endsWith(name, ".prj", false)) {
                        projectFilePath = child.getAbsolutePath();
                    }
                }
            }
            String baseName = FileUtils.getFileNameWithoutExt(projectFilePath);
            StringBuilder sb = new StringBuilder();
            sb.append(FileUtils.getParentPath(outPath));
            sb.append(baseName);
            String newPath = sb.toString();
            // newPath is the parent path of outPath with the .prj base name appended; if it
            // already equals outPath nothing is renamed, otherwise newPath is returned whatever
            // renameTo reports.
            if (outPath.equals(newPath)) {
                return outPath;
            }
            FileUtils.prepareDirectory(newPath);
            new File(outPath).renameTo(new File(newPath));
            return newPath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns absolute paths of the immediate subdirectories of demoDir, the unpacked demos. Plain
     * files such as leftover .vvc archives are skipped, and the list is empty when demoDir is
     * missing or cannot be listed.
     */
    public final List<String> listDemoDirs() {
        ArrayList<String> paths = new ArrayList<>();
        String existingDir = FileUtils.fileExists(demoDir) ? demoDir : null;
        if (existingDir != null) {
            File[] listFiles = new File(existingDir).listFiles();
            if (listFiles != null) {
                List<File> dirs = new ArrayList<>();
                for (File child : listFiles) {
                    if (!(!child.exists() || !child.isDirectory())) {
                        dirs.add(child);
                    }
                }
                for (File dir : dirs) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public final void deleteDemo(String strFilePath, String strFileName) {
        // Removes the unpacked project at strFilePath, then the archive demoDir + strFileName +
        // ".vvc", which is named the same way extractDemo names its copy.
        FileUtils.deleteFile(strFilePath);
        FileUtils.deleteFile(demoDir + strFileName + ".vvc");
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write "throw sneakyThrow(e)". It
        // never returns, and because the cast to T is erased, the original checked exception is
        // thrown as is.
        throw (T) thrown;
    }
}
