package com.dordeno.vivacut.editor.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import io.reactivex.schedulers.Schedulers;

/**
 * Background project work of the editor and the home draft list: scanning the project folders for
 * project files the database does not list yet, and loading a project's storyboard. Results go
 * out as local broadcasts: a load ends with "prj_load_callback_action" (extra
 * "prj_load_cb_intent_data_flag": loaded or not), a scan with "project_sacn_feedback_action"
 * (extra "project_sacn_feedback_intent_data_key": how many projects it added).
 */
public final class ProjectService {

    public static final String ACTION_PROJECT_LOAD = "prj_load_callback_action";
    public static final String EXTRA_PROJECT_LOAD_FLAG = "prj_load_cb_intent_data_flag";
    public static final String ACTION_PROJECT_SCAN = "project_sacn_feedback_action";
    public static final String EXTRA_PROJECT_SCAN_COUNT = "project_sacn_feedback_intent_data_key";

    private ProjectService() {
    }

    /**
     * Runs once storage is readable: looks for projects to add to the list.
     */
    public static void start(Context context) {
        startScan(context);
    }

    public static void startScan(Context context) {
        final Context appContext = context.getApplicationContext();
        Schedulers.io().scheduleDirect(() -> scanProjects(appContext));
    }

    public static void scanLocalProjects(Context context) {
        startScan(context);
    }

    public static void requestLoadProject(Context context, final String projectUrl) {
        final Context appContext = context.getApplicationContext();
        Schedulers.io().scheduleDirect(() -> sendLoadResult(appContext, loadProject(appContext, projectUrl, true)));
    }

    /**
     * Saves the project, then loads it again when asked to or when its storyboard is not loaded.
     */
    public static void refreshProject(Context context, final String projectUrl, final boolean needsRefresh) {
        final Context appContext = context.getApplicationContext();
        Schedulers.io().scheduleDirect(() -> {
            // The editor refreshes before it leaves and before an export: the project is saved first.
            ProjectItem item = ProjectManager.getInstance().getCallbackByPath(projectUrl);
            if (item != null) {
                ProjectManager.getInstance().saveProject(item.mProjectDataItem);
            }
            sendLoadResult(appContext, loadProject(appContext, projectUrl, needsRefresh));
        });
    }

    static int scanProjects(Context context) {
        return ProjectManager.getInstance().addUnlistedProjects(context, false);
    }

    static boolean loadProject(Context context, String projectUrl, boolean reload) {
        if (TextUtils.isEmpty(projectUrl)) {
            return false;
        }
        ProjectManager manager = ProjectManager.getInstance();
        ProjectItem item = manager.getCallbackByPath(projectUrl);
        if (item == null) {
            manager.setup(context, false);
            item = manager.getCallbackByPath(projectUrl);
        }
        if (item == null) {
            return false;
        }
        if (!reload && item.mStoryBoard != null) {
            manager.setCurrentProjectItem(item);
            return true;
        }
        return ProjectManager.load(context, item, null, null) == 0;
    }

    private static void sendLoadResult(Context context, boolean loaded) {
        Intent intent = new Intent(ACTION_PROJECT_LOAD);
        intent.putExtra(EXTRA_PROJECT_LOAD_FLAG, loaded);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
