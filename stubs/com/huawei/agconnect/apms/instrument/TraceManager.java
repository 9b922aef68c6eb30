// Stand-in for Huawei AGConnect APMS `com.huawei.agconnect.apms.instrument.TraceManager`
// (activity trace start inserted by the APMS build plugin). Records nothing.
package com.huawei.agconnect.apms.instrument;

public final class TraceManager {
    private TraceManager() {
    }

    public static void startActivityTrace(String activityName) {
    }
}
