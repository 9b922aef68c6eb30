package com.elnerex.component.crash;

/**
 * Capture crash info, intercept crash
 */
public interface CrashInterceptor {
    /**
     * If return true will not call UncaughtExceptionHandler again
     *
     * @param t Thread
     * @param e Throwable
     * @return true/false
     */
    boolean handleException(Thread t, Throwable e);
}
