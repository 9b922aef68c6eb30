/*
 * Forwards exception and trace-log reporting to the ICrash component, looked up on each call; both
 * are dropped silently when no component is returned.
 */
package com.dordeno.vivacut.router.app.crash;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class CrashLogger {

    public static void logException(Throwable e) {
        ICrash crash = ComponentManager.getComponent(ICrash.class);
        if (crash != null) {
            crash.logException(e);
        }
    }

    public static void traceLog(String log) {
        ICrash crash = ComponentManager.getComponent(ICrash.class);
        if (crash != null) {
            crash.traceLog(log);
        }
    }
}
