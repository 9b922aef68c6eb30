package com.dordeno.vivacut.editor.home;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

/**
 * Deletes the project at prjUrl (ProjectManager.deleteProject with the arguments shown): what the
 * home draft list runs when the user confirms a delete. deleteProject runs it on the io scheduler.
 */
final class ProjectScanTask implements Runnable {
    final String prjUrl;

    @Override
    public final void run() {
        ProjectManager projectManager = ProjectManager.getInstance();
        Application ins = AppHolder.getApplication();
        projectManager.deleteProject(ins.getApplicationContext(), prjUrl, 1, true);
    }

    ProjectScanTask(String prjUrl) {
        this.prjUrl = prjUrl;
    }
}
