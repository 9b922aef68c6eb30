package com.dordeno.vivacut.editor.home;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

/**
 * Hands prjUrl to ProjectManager.importProject with the arguments shown. scanProject runs it on
 * the io scheduler.
 */
final class ProjectScanTask implements Runnable {
    final String prjUrl;

    @Override
    public final void run() {
        ProjectManager projectManager = ProjectManager.getInstance();
        Application ins = AppHolder.getApplication();
        projectManager.importProject(ins.getApplicationContext(), prjUrl, 1, true);
    }

    ProjectScanTask(String str) {
        this.prjUrl = str;
    }
}
