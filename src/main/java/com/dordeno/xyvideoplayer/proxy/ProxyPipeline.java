package com.dordeno.xyvideoplayer.proxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps a shared source, its listeners and the client count.
 *
 * @see CacheListener
 */
final class ProxyPipeline {

    private AtomicInteger clientCount;
    private volatile ListenableSource source;
    private List<CacheListener> listeners;


    /**
     * Shutdowns proxy pipeline and closes all its inner resources.
     */
    public void shutdown() {
        // The listener is detached before shutdown, and the field is nulled so a second shutdown
        // skips the source. Client count ends at 0.
        listeners.clear();
        if (source != null) {
            source.setListener(null);
            source.shutdown();
            source = null;
        }
        clientCount.set(0);
    }
}
