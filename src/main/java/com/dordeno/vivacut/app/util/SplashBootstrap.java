/*
 * Puts a fallback rejection handler on AsyncTask's shared pool, so rejected tasks run on a backup
 * pool instead of throwing. The backup pool is built lazily on the first rejection.
 * useFallbackRejectHandler swaps the handler only while the current one is an AbortPolicy, so
 * repeated calls leave it in place.
 */
package com.dordeno.vivacut.app.util;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SplashBootstrap {

    private static final String LOG_TAG = "com.dordeno.vivacut.app.util.c";

    private static final RejectedExecutionHandler rejectedHandler;
    private static final ThreadFactory sThreadFactory;
    private static ThreadPoolExecutor threadPool;
    private static LinkedBlockingQueue<Runnable> workQueue;

    static {
        // The handler is created before sThreadFactory, but it reads the factory only on a
        // rejection, after this static block has finished.
        rejectedHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                Log.w(LOG_TAG, "Exceeded ThreadPoolExecutor pool size");
                // Locks on the handler object, so concurrent rejections create only one backup
                // pool.
                synchronized (this) {
                    if (threadPool == null) {
                        workQueue = new LinkedBlockingQueue<>();
                        // The backup pool has 5 threads and an unbounded queue, so it does not
                        // reject for capacity. With core timeout allowed, threads idle for 3
                        // seconds exit, and the pool can shrink to zero.
                        threadPool = new ThreadPoolExecutor(5, 5, 3, TimeUnit.SECONDS, workQueue, sThreadFactory);
                        threadPool.allowCoreThreadTimeOut(true);
                    }
                }
                threadPool.execute(runnable);
            }
        };
        sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Backup threads are named "AsyncTask #1", "AsyncTask #2" and so on, from one
                // shared counter.
                return new Thread(runnable, "AsyncTask #" + mCount.getAndIncrement());
            }
        };
    }

    public static void useFallbackRejectHandler() {
        // Replace AsyncTask's abort policy so rejected tasks run on a backup pool
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        // Nothing changes when the executor is not a ThreadPoolExecutor or its handler is no
        // longer an AbortPolicy.
        if ((executor instanceof ThreadPoolExecutor)) {
            ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) executor;
            if ((poolExecutor.getRejectedExecutionHandler() instanceof ThreadPoolExecutor.AbortPolicy)) {
                poolExecutor.setRejectedExecutionHandler(rejectedHandler);
            }
        }
    }
}
