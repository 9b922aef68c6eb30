/*
 * Sets up crash capture once per process: the first init call creates the singleton, registers its
 * own activity tracker, configures xCrash, then initializes the crash logger with a default config
 * and CrashExtras. When delay is true, that first call only sets the flag, so later calls return
 * without starting anything. Both crash callbacks pass the log path to the crash logger and then
 * finish every tracked activity.
 */
package com.dordeno.vivacut.app.crash;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppVersion;

import xcrash.ICrashCallback;
import xcrash.XCrash;

/**
 * xcrash + 野生crashSdk 初始化接口
 */
public class CrashBootstrap {

    private static CrashBootstrap instance;
    private static boolean initialized = false;

    private Application application;
    private ActivityTracker activityTracker;


    public static void init(Application application, boolean delay) {
        if (initialized) {
            return;
        }

        initialized = true;
        if (delay) {
            return;
        }
        instance = new CrashBootstrap(application);
        instance.initCrashSdk();
    }

    private CrashBootstrap(Application application) {
        this.application = application;
        activityTracker = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(activityTracker);
    }

    /**
     * 初始化 xcrash/crash sdk
     */
    private void initCrashSdk() {
        // xCrash is configured before the logger is initialized; a crash in between reaches
        // onCrash, which only logs that the logger is not inited.
        instance.configureXCrash();
        CrashConfig config = new CrashConfig.CrashConfigBuilder()
                .build();

        CrashLogger.getInstance().init(application, config);
        CrashExtras.init();
    }

    private void configureXCrash() {
        ICrashCallback cb = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                CrashLogger.getInstance().onCrash(logPath);
                activityTracker.finishAll();
            }
        };
        // Java crashes are rethrown and native ones are not; each kind keeps at most 10 logs and
        // dumps at most 10 threads whose names match its whitelist patterns.
        XCrash.init(application,
                new XCrash.InitParameters()
                        .setAppVersion(AppVersion.getVersionName())
                        .disableAnrCrashHandler()
                        .setJavaRethrow(true)
                        .setJavaLogCountMax(10)
                        .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                        .setJavaDumpAllThreadsCountMax(10)
                        .setJavaCallback(cb)
                        .setNativeRethrow(false)
                        .setNativeLogCountMax(10)
                        .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                        .setNativeDumpAllThreadsCountMax(10)
                        .setNativeCallback(cb)
                        .setPlaceholderCountMax(3)
                        .setPlaceholderSizeKb(512)
                        .setLogFileMaintainDelayMs(1000));
    }

}
