package com.dordeno.xyvideoplayer.proxy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
    private final String url;
    private final CacheFiles config;

    ProxyPipeline(String url, CacheFiles config) {
        this.url = url;
        this.config = config;
        this.clientCount = new AtomicInteger(0);
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Serves one client's request from the url's shared source (made on first use).
     */
    void processRequest(long offset, boolean rangeRequest, OutputStream out) throws IOException, ProxyCacheException {
        ListenableSource current;
        synchronized (this) {
            if (source == null) {
                source = new ListenableSource();
                source.attach(url, config.getCacheFile(url), config.diskUsage);
            }
            current = source;
        }
        clientCount.incrementAndGet();
        try {
            current.serve(offset, rangeRequest, out);
        } finally {
            clientCount.decrementAndGet();
        }
    }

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
