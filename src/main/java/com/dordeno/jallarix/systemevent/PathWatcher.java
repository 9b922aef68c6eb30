/*
 * Thin front end that passes non-null paths to a FileObserverManager to start or stop watching
 * them.
 */
package com.dordeno.jallarix.systemevent;

public class PathWatcher {

    FileObserverManager mManager = new FileObserverManager();

    public void startWatch(String path) {

        if (path == null) {

            return;

        }

        mManager.watchPath(path);

    }

    public void stopWatch(String path) {

        if (path == null) {

            return;

        }

        mManager.unwatchPath(path);

    }

}
