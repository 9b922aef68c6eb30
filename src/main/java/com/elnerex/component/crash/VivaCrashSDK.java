/*
 * Exposes the crash component through one shared instance. init installs the handler with the
 * caller's interceptor and registers an activity tracker. setExtraMessageProvider adds text to
 * later crash reports, and appendMessage lets callers enrich an exception themselves.
 */
package com.elnerex.component.crash;

import android.app.Application;

/**
 * Public entry point. init must run before setExtraMessageProvider.
 */
public class VivaCrashSDK {
    private static VivaCrashSDK instance;

    public static VivaCrashSDK getInstance() {
        if (instance == null) {
            synchronized (VivaCrashSDK.class) {
                if (instance == null) {
                    instance = new VivaCrashSDK();
                }
            }
        }
        return instance;
    }

    private VivaCrashSDK() {
    }

    /**
     * @param interceptor 自定义异常拦截器
     */
    public void init(Application application, CrashInterceptor interceptor) {
        // Only the first successful install keeps its interceptor. Each later init call still
        // registers another tracker, and all of them feed the same static event queue.
        CrashHandlerInstaller.getInstance().setInterceptor(interceptor);

        //注册ActivityLifecycle监听
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new CrashActivityTracker());
        }
    }

    /**
     * CrashSDK can carry extra message when Crash be captured
     *
     * @param messageProvider ExtraMessageProvider
     */
    public void setExtraMessageProvider(ExtraMessageProvider messageProvider) {
        // Also throws when the install in init failed, since isInstalled is reset on that failure.
        if (!CrashHandlerInstaller.getInstance().isInstalled()) {
            throw new IllegalStateException("VivaCrashSDK need call init() before call this method.");
        }
        CrashHandlerInstaller.getInstance().setExtraMessageProvider(messageProvider);
    }

    public static Throwable appendMessage(Throwable throwable, String message) {
        // Mutates and returns the same throwable, adding the activity trail again on each call.
        return ThrowableHelper.appendMessage(throwable,message);
    }

}
