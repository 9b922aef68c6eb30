package com.dordeno.vivacut.app.startup;

import android.app.Application;
import android.content.Intent;

import com.dordeno.vivacut.app.ProcessUtils;
import com.dordeno.vivacut.app.g.LaunchTimer;
import com.dordeno.vivacut.app.home.GalleryPreloadService;

/**
 * The last start-up step of VivaApplication.onCreate, run after every lifecycle has had its
 * onCreate and onCreateFinished. In the main process it starts GalleryPreloadService, which
 * listens for the gallery process's broadcasts until home stops it (HomePageActivity.releaseServices).
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void run(Application application) {
        if (ProcessUtils.isMainProcess()) {
            application.startService(new Intent(application, GalleryPreloadService.class));
        }
        LaunchTimer.recordStep("StartupTasks.run");
    }
}
