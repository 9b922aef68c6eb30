/*
 * Stands in front of the process-wide default uncaught exception handler and remembers the handler
 * it replaced. On a crash the interceptor may consume the exception. Otherwise the message
 * provider's text and the activity trail are written into the exception before it goes on to the
 * replaced handler.
 */
package com.elnerex.component.crash;

import android.util.Log;

/**
 * SDK self use, wrapper DefaultUncaughtExceptionHandler
 */
public class CrashHandlerInstaller implements Thread.UncaughtExceptionHandler {

    private static CrashHandlerInstaller instance;

    /**
     * Set before the install attempt and reset if it throws, so a failed install lets a later call
     * retry. After a successful install, later calls ignore their interceptor.
     */
    private boolean installed;

    private CrashInterceptor interceptor;

    /**
     * Handler that was in place at install time; each crash the interceptor does not consume ends
     * up here.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private ExtraMessageProvider messageProvider;

    static CrashHandlerInstaller getInstance() {
        synchronized (CrashHandlerInstaller.class) {
            synchronized (CrashHandlerInstaller.class) {
                if (instance == null) {
                    instance = new CrashHandlerInstaller();
                }
                return instance;
            }
        }
    }

    /**
     * Installs this handler as the default one (only once) and keeps the interceptor
     *
     * @param interceptor CrashInterceptor
     */
    void setInterceptor(CrashInterceptor interceptor) {
        if (!installed) {
            installed = true;
            this.interceptor = interceptor;
            try {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
            } catch (Exception e) {
                Log.d("CrashSDK", "Exception e = " + e.getMessage());
                installed = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (interceptor != null) {
            if (interceptor.handleException(t, e)) {
                Log.d("CrashSDK", "crashInterceptor.handleException");
                return;
            }
        }
        // The activity trail is appended only on this branch, so without a message provider the
        // exception reaches the default handler unchanged.
        Throwable finalThrowable = e;
        if (messageProvider != null) {
            String extraMessage = messageProvider.getExtraMessage(e);
            finalThrowable = ThrowableHelper.appendMessage(e, extraMessage);
        }
        defaultHandler.uncaughtException(t, finalThrowable);
    }

    void setExtraMessageProvider(ExtraMessageProvider messageProvider) {
        this.messageProvider = messageProvider;
    }

    boolean isInstalled() {
        return installed;
    }
}
