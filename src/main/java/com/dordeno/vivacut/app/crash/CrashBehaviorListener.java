/*
 * Forwards global behavior events from the user behavior log to the crash logger, which records
 * them only once initialized.
 */
package com.dordeno.vivacut.app.crash;

import com.dordeno.jallarix.common.OnBehaviorEventListener;

import java.util.Map;

class CrashBehaviorListener implements OnBehaviorEventListener {
    private final CrashLogger logger;

    public CrashBehaviorListener(CrashLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onEvent(String event, Map params) {
        logger.onEvent(event, params);
    }
}
