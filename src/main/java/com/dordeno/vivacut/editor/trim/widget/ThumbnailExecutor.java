/*
 * Runs thumbnail work on one shared thread pool, whose thread factory and pool are both built on
 * the first execute call and reused after that.
 */
package com.dordeno.vivacut.editor.trim.widget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailExecutor {
    private static ThreadFactory threadFactory;
    private static ExecutorService executor;
    private static int threadCounter;

    public static void execute(Runnable runnable) {
        if (threadFactory == null) {
            threadFactory = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Each created thread gets the prefix plus a counter that grows per thread.
                    return new Thread(r, "ThumbN-" + threadCounter++);
                }
            };
        }
        if (executor == null) {
            // Three core threads and an unbounded queue, so extra tasks wait in the queue instead
            // of adding a fourth thread.
            executor = new ThreadPoolExecutor(3, 4, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory);
        }
        executor.submit(runnable);
    }
}
