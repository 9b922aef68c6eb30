/*
 * Forwards each string passed to its StringListener callback into the crash logger's trace log,
 * through one shared instance.
 */
package com.dordeno.vivacut.editor.lifecycle;

import com.dordeno.vivacut.router.app.crash.CrashLogger;
import com.dordeno.jallarix.sdk.utils.clipcache.StringListener;

class CrashTraceLogger implements StringListener {

    public static final CrashTraceLogger INSTANCE = new CrashTraceLogger();

    public CrashTraceLogger() {
    }

    @Override
    public void onStringReceived(String content) {
        CrashLogger.traceLog(content);
    }
}
