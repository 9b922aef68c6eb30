package com.dordeno.jallarix.sdk.utils.project;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.ProjectOperations;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Loads a project file into a new storyboard and saves a storyboard to its project file.
 */
public final class PrjItemHelper {

    private PrjItemHelper() {
    }

    /**
     * A missing file gives clientErrorCode 101; an engine failure gives its code in
     * engineErrorCode. Only a successful result carries the storyboard.
     */
    public static StoryboardResult loadStoryboard(QEngine engine, String prjPath) {
        StoryboardResult result = new StoryboardResult();
        result.projectPath = prjPath;
        if (TextUtils.isEmpty(prjPath) || !FileUtils.isFileExisted(prjPath)) {
            result.clientErrorCode = StoryboardResult.ERROR_CODE_BASE_PLUS_1;
            result.statusMessage = "project file missing";
            return result;
        }
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine, null);
        int err = storyboard.loadProject(prjPath);
        if (err != 0) {
            storyboard.unInit();
            result.engineErrorCode = err;
            result.statusMessage = "load failed";
            return result;
        }
        result.storyboard = storyboard;
        return result;
    }

    public static StoryboardResult loadProject(QEngine engine, String prjPath) {
        return loadStoryboard(engine, prjPath);
    }

    public static int saveProject(QStoryboard storyboard, String prjPath) {
        if (storyboard == null || TextUtils.isEmpty(prjPath)) {
            return StoryboardResult.ERROR_CODE_BASE_PLUS_2;
        }
        return storyboard.saveProject(prjPath);
    }

    /**
     * Saves the storyboard to the file of the project with this id (from the project list, else
     * from the app's project callbacks).
     */
    public static int saveStoryboard(QStoryboard storyboard, long projectId) {
        String path = null;
        ProjectItem item = ProjectManager.getInstance().getProjectItem(projectId);
        if (item != null && item.mProjectDataItem != null) {
            path = item.mProjectDataItem.strPrjURL;
        }
        if (TextUtils.isEmpty(path)) {
            ProjectOperations operations = EditorManager.getInstance().getProjectOperations();
            if (operations != null) {
                path = operations.getPathById(projectId);
            }
        }
        return saveProject(storyboard, path);
    }
}
