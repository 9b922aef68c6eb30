package com.dordeno.jallarix.sdk.utils.clipcache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.project.BaseProjectManager;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * The project list (from the project database) and the project being edited, with its storyboard
 * loaded from and saved to the project file.
 */
public class ProjectManager extends BaseProjectManager<ProjectItem> {

    /** Sent to the load handler once a project's storyboard is loaded. */
    public static final int MSG_PROJECT_LOADED = 268443649;

    /** Sent to the load handler when a project's storyboard fails to load. */
    public static final int MSG_PROJECT_LOAD_FAILED = 268443650;

    private static volatile ProjectManager instance;

    private volatile ProjectItem currentItem;

    private volatile boolean newProject;

    private volatile int loading;

    /** The bitrate scale of the project's exports (1 is the engine's default bitrate). */
    public float videoBitrateScales = 1f;

    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    private ProjectManager() {
        projects = new ArrayList<>();
    }

    /**
     * Reads the project list from the database; loaded storyboards of projects still listed are kept.
     */
    @Override
    public synchronized void setup(Context context, boolean deleteExist) {
        List<ProjectItem> list = new ArrayList<>();
        for (DataItemProject project : ProjectHelper.getAllProjects()) {
            ProjectItem cached = project.strPrjURL == null ? null : projectCache.get(project.strPrjURL);
            ProjectItem item = new ProjectItem(project, cached == null ? null : cached.mStoryBoard);
            if (cached != null && currentItem == cached) {
                currentItem = item;
            }
            if (project.strPrjURL != null) {
                projectCache.put(project.strPrjURL, item);
            }
            list.add(item);
        }
        projects = list;
    }

    public List<ProjectItem> getProjectList() {
        return projects;
    }

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    public ProjectItem getProjectItem(long projectId) {
        for (ProjectItem item : projects) {
            if (item.mProjectDataItem != null && item.mProjectDataItem._id == projectId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public DataItemProject getProject(int projectIndex) {
        if (projects == null || projectIndex < 0 || projectIndex >= projects.size()) {
            return null;
        }
        return projects.get(projectIndex).mProjectDataItem;
    }

    @Override
    public int findProjectIndex(String projectFile) {
        for (int i = 0; projects != null && i < projects.size(); i++) {
            DataItemProject project = projects.get(i).mProjectDataItem;
            if (project != null && TextUtils.equals(project.strPrjURL, projectFile)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The project of the file: the one loaded or made in this process, else the listed one.
     */
    @Override
    public ProjectItem getCallbackByPath(String prjPath) {
        ProjectItem cached = prjPath == null ? null : projectCache.get(prjPath);
        if (cached != null) {
            return cached;
        }
        int index = findProjectIndex(prjPath);
        return index < 0 ? null : projects.get(index);
    }

    /**
     * Makes a new, empty project: its storyboard saved to a new project file and kept loaded, its
     * record (title, extra data) ready to be saved. Returns the project file's path, or null when
     * the file can't be written.
     */
    public String createNewProject(Context context, String title, String extra) {
        String prjPath = getProjectFilePath(createProjectName());
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(EditorManager.getInstance().getEngine(), null);
        if (storyboard.saveProject(prjPath) != 0) {
            storyboard.unInit();
            return null;
        }
        DataItemProject project = createProject(context, prjPath);
        if (project == null) {
            storyboard.unInit();
            return null;
        }
        project.strPrjTitle = title == null ? "" : title;
        project.strExtra = extra;
        ProjectItem item = new ProjectItem(project, storyboard);
        projectCache.put(prjPath, item);
        List<ProjectItem> list = new ArrayList<>(projects);
        list.add(0, item);
        projects = list;
        return prjPath;
    }

    /**
     * The project of the file, once its storyboard is ready in the editor, becomes the current
     * project.
     */
    public void markReady(String prjPath) {
        ProjectItem item = getCallbackByPath(prjPath);
        if (item != null) {
            currentItem = item;
        }
    }

    /** Whether the current project was made in this editing session. */
    public void setNewProject(boolean newProject) {
        this.newProject = newProject;
    }

    public boolean isNewProject() {
        return newProject;
    }

    public ProjectItem getCurrentProjectItem() {
        return currentItem;
    }

    @Override
    public ProjectItem getCallback() {
        return currentItem;
    }

    public void setCurrentProjectItem(ProjectItem item) {
        this.currentItem = item;
    }

    public DataItemProject getCurrentProjectDataItem() {
        return currentItem == null ? null : currentItem.mProjectDataItem;
    }

    @Override
    public DataItemProject getCurrentProject() {
        return getCurrentProjectDataItem();
    }

    @Override
    public QStoryboard getStoryboard() {
        return currentItem == null ? null : currentItem.mStoryBoard;
    }

    /** The storyboard's output size (VeMSize). */
    public static final int PROP_STORYBOARD_STREAM_SIZE = 16386;

    /**
     * The current project's stream size: kept on its record and on its storyboard, so it is saved
     * with both.
     */
    public void setStreamSize(com.dordeno.jallarix.sdk.utils.VeMSize size) {
        DataItemProject project = getCurrentProjectDataItem();
        if (project == null || size == null) {
            return;
        }
        project.streamWidth = size.width;
        project.streamHeight = size.height;
        QStoryboard storyboard = getStoryboard();
        if (storyboard != null) {
            storyboard.setProperty(PROP_STORYBOARD_STREAM_SIZE, new com.dordeno.jallarix.sdk.utils.VeMSize(size));
        }
    }

    public void setFps(int fps) {
        DataItemProject project = getCurrentProjectDataItem();
        if (project != null) {
            project.fps = fps;
        }
    }

    public void setResolution(com.dordeno.jallarix.sdk.utils.VeMSize size, int resolution) {
        DataItemProject project = getCurrentProjectDataItem();
        if (project == null) {
            return;
        }
        project.resolution = resolution;
        setStreamSize(size);
    }

    /**
     * Loads the project file of the item into a new storyboard on the engine and makes it the
     * current project; the handler hears MSG_PROJECT_LOADED or MSG_PROJECT_LOAD_FAILED. Returns the
     * engine's result (0 is success).
     */
    public static int load(Context context, ProjectItem item, QEngine engine, Handler handler) {
        if (item == null || item.mProjectDataItem == null || TextUtils.isEmpty(item.mProjectDataItem.strPrjURL)) {
            return 2;
        }
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine == null ? EditorManager.getInstance().getEngine() : engine, null);
        getInstance().loading++;
        int result = storyboard.loadProject(item.mProjectDataItem.strPrjURL);
        getInstance().loading--;
        if (result == 0) {
            item.mStoryBoard = storyboard;
            getInstance().currentItem = item;
            getInstance().projectCache.put(item.mProjectDataItem.strPrjURL, item);
        } else {
            storyboard.unInit();
        }
        if (handler != null) {
            Message message = handler.obtainMessage(result == 0 ? MSG_PROJECT_LOADED : MSG_PROJECT_LOAD_FAILED, result, 0, item);
            handler.sendMessage(message);
        }
        return result;
    }

    /**
     * Writes the current storyboard to the project file and updates the record's clip count and
     * duration before it is stored; when the file can't be written the record keeps them.
     */
    @Override
    protected void onSaveProject(DataItemProject project) {
        ProjectItem item = project.strPrjURL == null ? null : projectCache.get(project.strPrjURL);
        if (item == null && currentItem != null && currentItem.mProjectDataItem == project) {
            item = currentItem;
        }
        if (item == null || item.mStoryBoard == null) {
            return;
        }
        if (item.mStoryBoard.saveProject(project.strPrjURL) != 0) {
            return;
        }
        project.iPrjClipCount = item.mStoryBoard.getClipCount();
        project.iPrjDuration = item.mStoryBoard.getDuration();
    }

    /** The listed projects, newest first as the database gives them. */
    public List<ProjectItem> getProjectItems() {
        return projects;
    }

    /**
     * In the background: {@link #addUnlistedProjects(Context, boolean)}.
     */
    public void scanProjects(Context context, final boolean deleteExist) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> addUnlistedProjects(appContext, deleteExist), "ProjectScan").start();
    }

    /**
     * Adds to the database every project file of the project folders it does not list yet, reloads
     * the list when any was added, and broadcasts (locally) "project_sacn_feedback_action" with
     * "project_sacn_feedback_intent_data_key", how many it added. Returns that count.
     */
    public int addUnlistedProjects(Context context, boolean deleteExist) {
        int added = 0;
        for (String path : listProjectPaths()) {
            if (ProjectHelper.getProjectIdByUrl(path) != -1) {
                continue;
            }
            DataItemProject project = createProject(context, path);
            if (project != null && ProjectHelper.saveProject(project) > 0) {
                added++;
            }
        }
        if (added > 0) {
            setup(context, deleteExist);
        }
        android.content.Intent intent = new android.content.Intent("project_sacn_feedback_action");
        intent.putExtra("project_sacn_feedback_intent_data_key", added);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return added;
    }

    /** The record of the listed project whose file is prjPath, or null. */
    public DataItemProject getProjectByUrl(String prjPath) {
        return getProject(findProjectIndex(prjPath));
    }

    /** Stores the changed record (title, export path, ...) without touching the project file. */
    public void updateProject(DataItemProject project) {
        if (project != null) {
            project._id = ProjectHelper.saveProject(project);
        }
    }

    /**
     * Deletes the project of the file prjPath: deleteFlag 1 removes its record from the database,
     * any other value keeps the record marked deleted; deleteFiles also deletes the project file
     * and its thumbnail. The project leaves the list (and stops being the current one). Returns
     * false when no project has that file.
     */
    public synchronized boolean deleteProject(Context context, String prjPath, int deleteFlag, boolean deleteFiles) {
        int index = findProjectIndex(prjPath);
        ProjectItem item = index < 0 ? projectCache.get(prjPath == null ? "" : prjPath) : projects.get(index);
        if (item == null || item.mProjectDataItem == null) {
            return false;
        }
        DataItemProject project = item.mProjectDataItem;
        if (deleteFlag == 1) {
            long projectId = project._id >= 0 ? project._id : ProjectHelper.getProjectIdByUrl(prjPath);
            if (projectId >= 0) {
                ProjectHelper.removeProject(projectId);
            }
        } else {
            project.setPrjDelete(true);
            project._id = ProjectHelper.saveProject(project);
        }
        if (deleteFiles) {
            com.dordeno.jallarix.sdk.utils.FileUtils.deleteFile(prjPath);
            com.dordeno.jallarix.sdk.utils.FileUtils.deleteFile(project.strPrjThumbnail);
        }
        List<ProjectItem> list = new ArrayList<>(projects);
        list.remove(item);
        projects = list;
        projectCache.remove(prjPath);
        if (currentItem == item) {
            currentItem = null;
        }
        if (item.mStoryBoard != null) {
            item.mStoryBoard.unInit();
            item.mStoryBoard = null;
        }
        return true;
    }

    /** The index of the storyboard's cover clip (the clip marked as cover), else the first clip. */
    public static int getThumbnailIndex(QStoryboard storyboard) {
        if (storyboard == null) {
            return 0;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            jallarix.engine.clip.QClip clip = storyboard.getClip(i);
            if (clip != null && Boolean.TRUE.equals(clip.getProperty(jallarix.engine.clip.QClip.PROP_CLIP_IS_COVER))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The frame of the clip at index as a width x height bitmap (the engine stand-in renders no
     * pixels, so it is blank); null when there is no such clip or no size.
     */
    public static android.graphics.Bitmap getStoryboardThumbnail(QStoryboard storyboard, int index, boolean skipBlackFrame, int width, int height) {
        if (storyboard == null || width <= 0 || height <= 0 || storyboard.getClip(index) == null) {
            return null;
        }
        return android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
    }

    /** The storyboard of the project at prjPath, null when it is not loaded. */
    public QStoryboard getStoryboard(String prjPath) {
        ProjectItem item = getCallbackByPath(prjPath);
        return item == null ? null : item.mStoryBoard;
    }

    /** Whether a project file is being loaded. */
    @Override
    public boolean isBusy() {
        return loading > 0;
    }

    /**
     * Loads the project file at prjPath (listing the projects first when it is not listed) and
     * makes it current; without reload a project already loaded is only made current.
     */
    @Override
    public void load(Context context, String prjPath, int flag, boolean reload) {
        if (TextUtils.isEmpty(prjPath)) {
            return;
        }
        ProjectItem item = getCallbackByPath(prjPath);
        if (item == null) {
            setup(context, false);
            item = getCallbackByPath(prjPath);
        }
        if (item == null) {
            return;
        }
        if (!reload && item.mStoryBoard != null) {
            setCurrentProjectItem(item);
            return;
        }
        load(context, item, null, null);
    }
}
