/*
 * Watches one path for attribute changes, deletions and moves, and forwards each event with a full
 * path to a listener. onEvent builds that path on the thread that delivers the event. It then
 * posts an EventDispatcher to a main-looper handler, which calls the listener.
 */
package com.dordeno.jallarix.systemevent;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PathObserver extends FileObserver {
    PathEventListener mListener;
    String mPath;
    Handler mHandler = new Handler(Looper.getMainLooper());

    public PathObserver(String path, PathEventListener listener) {
        super(path, FileObserver.ATTRIB | FileObserver.MOVED_FROM | FileObserver.DELETE
                | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
        mPath = path;
        mListener = listener;
    }
    public String getPath() {
        return mPath;
    }

    /**
     * Joins the watched path and the event's relative name with one slash; for example, "/sdcard"
     * and "a.txt" give "/sdcard/a.txt". A null or empty name yields the watched path itself.
     */
    private String buildPath(String path) {
        StringBuffer result = new StringBuffer();
        if (path != null && path.length() > 0) {
            result.append(mPath);
            if ('/' != result.charAt(result.length() - 1)) {
                result.append("/");
            }
            result.append(path);
        } else {
            result.append(mPath);
        }

        return result.toString();
    }

    @Override
    public void onEvent(final int event, String path) {
        if (mPath == null || mListener == null) {
            return;
        }
        final String fullPath = buildPath(path);
        EventDispatcher dispatcher = new EventDispatcher(event, fullPath);
        // Posting to the main looper runs the listener on the main thread after onEvent has
        // returned.
        mHandler.post(dispatcher);
    }

    class EventDispatcher implements Runnable {
        int event;
        String mPath;

        EventDispatcher(int event, String path) {
            this.event = event;
            this.mPath = path;
        }

        @Override
        public void run() {
            if (mListener != null && !TextUtils.isEmpty(mPath)) {
                mListener.onPathEvent(event, mPath);
            }
        }
    }

    public interface PathEventListener {
        void onPathEvent(int event, String path);
    }
}
