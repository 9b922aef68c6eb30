/*
 * Static helpers that report privacy dialog clicks as key-value analytics events through
 * UserBehaviourHelper. Each call builds a fresh two-entry map with the keys step and privacyType.
 */
package com.dordeno.vivacut.app.splash.privacy;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public final class PrivacyTracker {
    public static final PrivacyTracker INSTANCE = new PrivacyTracker();

    private PrivacyTracker() {
    }

    /**
     * Both arguments are stored as given, so a null step or type goes into the map as a null
     * value.
     */
    public static final void trackDisagreeClick(String step, String privacyType) {
        HashMap eventMap = new HashMap();
        eventMap.put("step", step);
        eventMap.put("privacyType", privacyType);
        UserBehaviourHelper.onKVEvent("Privacy_Disagree_Click", eventMap);
    }

    public static final void trackAgreeClick(String step, String privacyType) {
        HashMap eventMap = new HashMap();
        eventMap.put("step", step);
        eventMap.put("privacyType", privacyType);
        UserBehaviourHelper.onKVEvent("Privacy_Agree_Click", eventMap);
    }
}
