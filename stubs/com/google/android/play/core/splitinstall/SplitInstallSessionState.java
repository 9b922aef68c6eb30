// Stand-in for Play Core `com.google.android.play.core.splitinstall.SplitInstallSessionState` (not served by
// the registry): the state of one install session.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {
    private final int status;
    private final int errorCode;
    private final List<String> moduleNames;

    SplitInstallSessionState(int status, int errorCode, List<String> moduleNames) {
        this.status = status;
        this.errorCode = errorCode;
        this.moduleNames = moduleNames;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
