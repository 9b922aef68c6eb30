/*
 * Base for project managers that hold a volatile list of projects of type T and a string-keyed
 * cache, plus static helpers for project files under SdkPaths.getProjectPath(). createProject
 * builds a DataItemProject record for an existing path, with timestamps and a derived thumbnail
 * path. saveProject first lets the subclass fill the record through onSaveProject, then persists
 * it with ProjectHelper and stores the returned id. Listing scans the project folder and each
 * full-export directory for .prj files. Most query and load methods return empty defaults here, so
 * subclasses supply the real behaviour.
 */
package com.dordeno.jallarix.sdk.project;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.ProjectOperations;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.fullexport.FullExportConfig;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Project管理
 */
public abstract class BaseProjectManager<T> {
    /**
     * Volatile so that a reassigned list is seen by other threads. getProjects returns this
     * reference unchanged, and it stays null until a subclass assigns it.
     */
    protected volatile List<T> projects;
    /**
     * Only setProjectDir writes this field; the static path helpers build their paths from
     * SdkPaths.getProjectPath() instead.
     */
    protected String projectDir = "";
    protected ConcurrentHashMap<String, T> projectCache = new ConcurrentHashMap<>();
    protected HandlerThread workerThread = null;

    protected BaseProjectManager() {
    }

    /**
     * project保存目录
     */
    public void setProjectDir(String dir) {
        projectDir = dir;
    }

    public synchronized void setup(Context context, boolean deleteExist) {
    }

    /**
     * 创建工程
     */
    public static DataItemProject createProject(Context context, String prjPath) {
        // Returns null when there is no context or when nothing exists at prjPath, so callers must
        // check the result.
        if (context == null || !FileUtils.isFileExists(prjPath)) return null;
        DataItemProject project = new DataItemProject();
        // Creation and modification times start equal, formatted as yyyy-MM-dd HH:mm:ss; the title
        // is left empty.
        String time = formatDate(context, new Date());
        String prjName = FileUtils.getFileName(prjPath);

        project.strCreateTime = time;
        project.strModifyTime = time;

        project.strPrjTitle = "";
        project.strPrjURL = prjPath;
        // The thumbnail is placed in the SdkPaths project folder, named after
        // FileUtils.getFileName(prjPath) with .jpg appended, even when prjPath lies elsewhere.
        project.strPrjThumbnail = getThumbnailPath(prjName);
        return project;
    }

    /**
     * 工程名称
     */
    public static String createProjectName() {
        Date date = new Date();
        // The quoted literal keeps the word Project fixed, giving names like
        // Project_yyyyMMdd_HHmmss. Locale.US keeps the digits ASCII, and two calls within the same
        // second return the same name.
        SimpleDateFormat ft = new SimpleDateFormat("'Project'_yyyyMMdd_HHmmss", Locale.US);
        return ft.format(date);
    }

    /**
     * 工程截图地址
     */
    protected static String getThumbnailPath(String prjName) {
        // Paths are built by plain concatenation, so they are well formed only if
        // SdkPaths.getProjectPath() ends with a separator.
        return SdkPaths.getProjectPath() + prjName + ".jpg";
    }

    /**
     * 工程文件地址
     */
    protected static String getProjectFilePath(String prjName) {
        return SdkPaths.getProjectPath() + prjName + ".prj";
    }

    /**
     * 计算工程个数
     */
    public static int countProjects() {
        String projectFolder = SdkPaths.getProjectPath();
        if (FileUtils.isDirectoryExists(projectFolder)) {
            File dir = new File(projectFolder);
            String[] dirFiles = dir.list();
            int count = 0;
            if (dirFiles != null) {
                for (String dirFile : dirFiles) {
                    // Counts names ending in .prj and skips any name containing _zip. Unlike
                    // listProjectPaths, it neither checks that entries exist nor looks in export
                    // directories.
                    if (!TextUtils.isEmpty(dirFile) && !dirFile.contains("_zip") && dirFile.endsWith(".prj")) {
                        count += 1;
                    }
                }
            }
            if (count > 0) {
                return count;
            }
        }
        return 0;
    }

    /**
     * 列出所有工程文件
     */
    public static List<String> listProjectPaths() {
        List<String> collect = new ArrayList<>();
        // Entries from the project folder come first, followed by each export directory in the
        // order getExportProjectDirs yields them. Names containing _zip are not filtered here.
        collectProjectFiles(SdkPaths.getProjectPath(), collect);
        collectExportProjects(collect);
        return collect;
    }

    private static void collectExportProjects(List<String> collect) {
        for (String exportPath : FullExportConfig.INSTANCE.getExportProjectDirs()) {
            collectProjectFiles(exportPath, collect);
        }
    }

    private static void collectProjectFiles(String projectFolder, List<String> collect) {
        if (FileUtils.isDirectoryExists(projectFolder)) {
            File file = new File(projectFolder);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Skips entries that disappear between listing and this check; matching is
                    // done on the absolute path suffix.
                    if (!child.exists()) continue;
                    String fullPath = child.getAbsolutePath();
                    if (fullPath.endsWith(".prj")) {
                        collect.add(fullPath);
                    }
                }
            }
        }
    }

    /**
     * 时间格式化
     */
    public static String formatDate(Context context, Date date) {
        // The context is checked for null but never used. A null context yields an empty string,
        // although createProject returns early before that can happen.
        if (context != null) {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return ft.format(date);
        }
        return "";
    }

    /**
     * 更新进度.
     */
    protected static void reportProgress(int progress) {
        // Progress is dropped without notice when no ProjectOperations callback is registered.
        ProjectOperations callback = EditorManager.getInstance().getProjectOperations();
        if (callback != null) {
            callback.setProgress(progress);
        }
    }

    /**
     * 加载工程.
     */
    public void load(Context context, String prjPath, int operationCode, boolean background) {
    }

    public boolean loadProject(String projectPath, Handler handler) {
        return false;
    }

    protected abstract void onSaveProject(DataItemProject project);
    /**
     * A null project is ignored. Otherwise the subclass fills the record first, then ProjectHelper
     * persists it and its returned id replaces project._id.
     */
    public final void saveProject(DataItemProject project) {
        if (project != null) {
            onSaveProject(project);
            project._id = ProjectHelper.saveProject(project);
        }
    }

    @Deprecated
    public final void saveCurrentProject() {
        // Saves only when a callback item exists; the base getCallback returns null, so this does
        // nothing unless overridden. Unlike saveProject, it skips onSaveProject, does not store
        // the id, and prints save exceptions instead of throwing them.
        if (getCallback() != null) {
            DataItemProject project = getCurrentProject();
            try {
                ProjectHelper.saveProject(project);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否忙
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * 是否正在运行中.
     */
    public boolean isRunning() {
        return false;
    }

    /**
     * 当前Project的StoryBoard
     */
    public QStoryboard getStoryboard() {
        return null;
    }

    /**
     * 当前工作的工程
     */
    public DataItemProject getCurrentProject() {
        return null;
    }

    /**
     * 当前工程项
     */
    public ProjectItem getCallback() {
        return null;
    }

    public List<T> getProjects() {
        return projects;
    }

    public int getCount() {
        return 0;
    }

    public DataItemProject getProject(int projectIndex) {
        return null;
    }

    public int findProjectIndex(String projectFile) {
        // Returns -1 meaning not found, which the base class returns for every path.
        return -1;
    }

    public ProjectItem getCallbackByPath(String prjPath) {
        return null;
    }
}
