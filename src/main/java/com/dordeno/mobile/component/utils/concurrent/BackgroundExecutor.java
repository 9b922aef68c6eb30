package com.dordeno.mobile.component.utils.concurrent;

import b.a.s;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    /**
     * Built once when the class loads.
     */
    private static ExecutorService executor = getExecutorService();

    public static void execute(Runnable runnable) {
        b.a.a.b.a_2.aMX().l(runnable);
    }

    public static s getScheduler() {
        return b.a.j.a_2.d(executor);
    }

    private static ExecutorService getExecutorService() {
        int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        System.out.println(CPU_COUNT);
        // Exactly CPU-count threads with room for one queued task; a submit while all threads are
        // busy and the slot is taken throws RejectedExecutionException.
        BlockingQueue<Runnable> runnableBlockingQueue = new ArrayBlockingQueue<>(1);
        RejectedExecutionHandler reject = new ThreadPoolExecutor.AbortPolicy();
        return new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 0L, TimeUnit.SECONDS, runnableBlockingQueue, reject);
    }
}
