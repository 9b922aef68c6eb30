package com.dordeno.mobile.supertimeline.thumbnail;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the thumbnail loads two at a time, taking them from a {@link TaskQueue} by priority; queued
 * loads of an item can be dropped by its key.
 */
class ThumbnailExecutor extends ThreadPoolExecutor {
    private final TaskQueue queue;

    ThumbnailExecutor() {
        this(new TaskQueue());
    }

    @SuppressWarnings("unchecked")
    private ThumbnailExecutor(TaskQueue queue) {
        super(2, 2, 0L, TimeUnit.MILLISECONDS, queue);
        this.queue = queue;
    }

    void removeTasksByKey(String key) {
        queue.removeByKey(key);
    }

    /**
     * While more loads wait in the queue, an item's change notices are throttled.
     */
    boolean shouldThrottle(ThumbnailManager.ThumbnailItem item) {
        return !queue.isEmpty();
    }
}
