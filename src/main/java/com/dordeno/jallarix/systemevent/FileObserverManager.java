/*
 * Keeps the list of started path observers. watchPath builds an observer with the current
 * listener, adds it and starts it. unwatchPath stops the first observer whose path matches. Null
 * or empty paths are ignored in both directions.
 */
package com.dordeno.jallarix.systemevent;

import android.text.TextUtils;

import java.util.ArrayList;

public class FileObserverManager {
    ArrayList<PathObserver> mObservers = new ArrayList<>();
    boolean mIdle;
    private PathObserver.PathEventListener mListener;

    /**
     * Watching the same path twice adds a second observer, and unwatchPath then stops only the
     * first one found. Before setListener is called, new observers get a null listener.
     */
    public void watchPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        addObserver(new PathObserver(path, mListener));
    }

    /**
     * The listener that the observers of later watchPath calls report to.
     */
    public void setListener(PathObserver.PathEventListener listener) {
        mListener = listener;
    }

    public void unwatchPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // If no observer matches, findObserver returns null and removeObserver returns without
        // doing anything.
        removeObserver(findObserver(path));
    }

    public void addObserver(PathObserver observer) {
        if (observer == null) {
            return;
        }
        mIdle = false;
        mObservers.add(observer);
        observer.startWatching();
    }

    public void removeObserver(PathObserver observer) {
        if (observer == null) {
            return;
        }
        mObservers.remove(observer);
        observer.stopWatching();
    }

    public PathObserver findObserver(String path) {
        for (PathObserver o : mObservers) {
            if (TextUtils.equals(path, o.getPath())) {
                return o;
            }
        }
        return null;
    }
}
