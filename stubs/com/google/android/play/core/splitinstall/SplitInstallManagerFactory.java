// Stand-in for Play Core `com.google.android.play.core.splitinstall.SplitInstallManagerFactory` (not served
// by the registry).
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {
    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager();
    }
}
