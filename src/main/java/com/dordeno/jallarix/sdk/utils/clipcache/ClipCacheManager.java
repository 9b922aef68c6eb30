package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.EditorManager;

import jallarix.engine.QEngine;

/**
 * The clip cache's shared entry: the engine its file checks run on, and the listeners its trace
 * strings go to.
 */
public final class ClipCacheManager {
    private static final ClipCacheManager INSTANCE = new ClipCacheManager();

    private final StringListenerHolder listenerHolder = new StringListenerHolder();

    private ClipCacheManager() {
    }

    public static ClipCacheManager getInstance() {
        return INSTANCE;
    }

    public void setStringListener(StringListener listener) {
        listenerHolder.addListener(listener);
    }

    /** The engine that decides whether a file can be edited. */
    public QEngine getConfig() {
        return EditorManager.getInstance().getEngine();
    }
}
