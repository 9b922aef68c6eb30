/*
 * execute posts a runnable to the Android main thread through RxAndroid. getScheduler wraps a
 * fixed pool, sized to the CPU count, as an RxJava Scheduler.
 */
package com.dordeno.mobile.component.utils.concurrent;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    /**
     * Created once when the class loads and shared by every Scheduler that getScheduler returns.
     */
    private static ExecutorService executor = getExecutorService();

    public static void execute(Runnable runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }

    public static Scheduler getScheduler() {
        return Schedulers.from(executor);
    }

    private static ExecutorService getExecutorService() {
        int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        System.out.println(CPU_COUNT);
        // The queue holds one waiting task. Once every thread is busy and one task is queued,
        // AbortPolicy throws RejectedExecutionException for any further submission.
        BlockingQueue<Runnable> runnableBlockingQueue = new ArrayBlockingQueue<>(1);
        RejectedExecutionHandler reject = new ThreadPoolExecutor.AbortPolicy();
        return new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 0L, TimeUnit.SECONDS, runnableBlockingQueue, reject);
    }
}
