// Stand-in for Play Core `com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener` (not
// served by the registry).
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
