package com.dordeno.vivacut.app.crash;

import com.elnerex.component.crash.VivaCrashSDK;

/**
 * The crash SDK's part of CrashBootstrap: installs VivaCrashSDK's uncaught-exception handler and
 * has it add the screen on show (ActivityTracker's last resumed activity) to each crash's message.
 */
final class CrashExtras {

    private CrashExtras() {
    }

    static void init() {
        VivaCrashSDK sdk = VivaCrashSDK.getInstance();
        sdk.init(null, null);
        sdk.setExtraMessageProvider(throwable -> " activity=" + ActivityTracker.currentActivityName);
    }
}
