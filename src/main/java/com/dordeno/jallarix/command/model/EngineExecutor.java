package com.dordeno.jallarix.command.model;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The engine's single worker thread: tasks run one after another in the order they came.
 */
public class EngineExecutor extends ThreadPoolExecutor {

    public EngineExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, "EngineWorker");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void execute(EngineTask task) {
        super.execute(task);
    }
}
