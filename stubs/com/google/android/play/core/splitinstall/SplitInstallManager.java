// Stand-in for Play Core `com.google.android.play.core.splitinstall.SplitInstallManager` (not served by the
// registry). This build is one APK with no dynamic feature modules and there is no Play Store to download
// them from: no module is installed, and an install request ends, on the main thread, in a FAILED session
// with MODULE_UNAVAILABLE, told to every registered listener.
package com.google.android.play.core.splitinstall;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    /** SplitInstallSessionStatus.FAILED */
    static final int STATUS_FAILED = 6;
    /** SplitInstallErrorCode.MODULE_UNAVAILABLE */
    static final int ERROR_MODULE_UNAVAILABLE = -2;

    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SplitInstallManager() {
    }

    public Set<String> getInstalledModules() {
        return Collections.emptySet();
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public void startInstall(SplitInstallRequest request) {
        final SplitInstallSessionState state =
                new SplitInstallSessionState(STATUS_FAILED, ERROR_MODULE_UNAVAILABLE, request.getModuleNames());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SplitInstallStateUpdatedListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
            }
        });
    }
}
