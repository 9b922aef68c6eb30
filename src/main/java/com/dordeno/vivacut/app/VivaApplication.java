/*
 * Sets the application up in two stages, recording launch timing between steps. attachBaseContext,
 * which Android calls before onCreate, initialises ProcessUtils, starts the cold-start timer in
 * the main process and installs SplitCompat. onCreate initialises ARouter and LifecycleInitializer
 * with both route lists and stops early when missing splits are handled. Otherwise it runs logging
 * setup, lifecycle dispatch and StartupTasks, but only in the main or gallery process. Each return
 * path closes the AppInstrumentation span opened at its start.
 */
package com.dordeno.vivacut.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.dordeno.mobile.component.lifecycle.LifecycleInitializer;
import com.dordeno.mobile.component.miss_component.MissComponentFactory;
import com.dordeno.vivacut.app.g.LaunchTimer;
import com.dordeno.vivacut.app.splash.WarningActivity;
import com.dordeno.vivacut.app.startup.StartupTasks;
import com.dordeno.vivacut.router.lifecycle.LifecycleRoutes;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.common.LogUtilsV2;

import java.util.Arrays;

public class VivaApplication extends MultiDexApplication {
    /**
     * Set only in the main or gallery process during onCreate; it stays 0 in other processes and
     * when onCreate returns early.
     */
    public static long launchTimeMillis;

    @Override // androidx.multidex.MultiDexApplication, android.app.Application
    public void onCreate() {
        AppInstrumentation.applicationCreateBegin(getApplicationContext());
        super.onCreate();
        LaunchTimer.recordStep("BeforeAppCreateInit");
        initARouter();
        LaunchTimer.recordStep("initARouter");
        // Receives both the regular and the splash lifecycle route lists. This comes before the
        // missing-split check, so it runs in every process.
        LifecycleInitializer.init(this, Arrays.asList(LifecycleRoutes.lifecycleRoutes), Arrays.asList(LifecycleRoutes.splashLifecycleRoutes));
        LaunchTimer.recordStep("QVLifeCycle.init");
        // A true result ends setup here, skipping logs, lifecycle dispatch and startup tasks; only
        // the instrumentation span is closed.
        if (MissComponentFactory.create(this).handleMissingSplits(WarningActivity.class)) {
            AppInstrumentation.applicationCreateEnd();
            return;
        }
        LaunchTimer.recordStep("QVMissingSpitsFactory.create");
        if (ProcessUtils.isMainOrGalleryProcess()) {
            launchTimeMillis = System.currentTimeMillis();
            initLogs();
            LaunchTimer.recordStep("initLog");
            // App-create is dispatched before the create-finished notice, and StartupTasks runs
            // only after both.
            LifecycleInitializer.dispatchAppCreate();
            LaunchTimer.recordStep("QVLifeCycleperformAppOnCrete");
            LifecycleInitializer.dispatchAppCreateFinished();
            LaunchTimer.recordStep("QVLifeCycleperformApplicationOnCreateFinished");
            StartupTasks.run(this);
            AppInstrumentation.applicationCreateEnd();
            return;
        }
        AppInstrumentation.applicationCreateEnd();
    }

    private void initARouter() {
        ARouter.init(this);
    }

    private void initLogs() {
        LogUtils.mlogLevel = 0;
        LogUtils.PERFORMANCE_LOG_OPEN = false;
        LogUtilsV2.init(false, null);
    }

    @Override // androidx.multidex.MultiDexApplication, android.app.Application, android.content.ContextWrapper
    protected void attachBaseContext(Context context) {
        AppInstrumentation.attachBaseContextBegin(context);
        super.attachBaseContext(context);
        // Initialised before isMainProcess is queried just below and before onCreate's process
        // check.
        ProcessUtils.init(context);
        if (ProcessUtils.isMainProcess()) {
            LaunchTimer.startTimer("cold_start");
        }
        // SplitCompat.install needs the attached base context, so it follows
        // super.attachBaseContext.
        SplitCompat.install(this);
        AppInstrumentation.attachBaseContextEnd();
    }
}
