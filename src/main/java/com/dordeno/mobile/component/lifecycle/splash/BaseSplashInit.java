package com.dordeno.mobile.component.lifecycle.splash;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of a module's splash-screen hook, registered under a route path and loaded by
 * {@link SplashInitManager}. {@link #onCreate()} runs on the splash screen's thread and hands
 * {@link #onSyncBackgroundTask()} to a background thread, so slow work keeps off the splash screen.
 */
public abstract class BaseSplashInit implements IProvider {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SplashInit");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void init(Context context) {
    }

    public void onCreate() {
        BACKGROUND.execute(this::onSyncBackgroundTask);
    }

    /**
     * Runs on a background thread after {@link #onCreate()}.
     */
    public void onSyncBackgroundTask() {
    }
}
