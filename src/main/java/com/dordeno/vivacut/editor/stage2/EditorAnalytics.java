/*
 * Sends editor click events to UserBehaviourHelper.onKVEvent, each under a fixed event name with a
 * fresh string-to-string parameter map.
 */
package com.dordeno.vivacut.editor.stage2;

import java.util.HashMap;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

public class EditorAnalytics {

    public static void trackProIconClick(boolean isEmptyProject) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("from", isEmptyProject ? "empty_project" : "not_empty_project");
        UserBehaviourHelper.onKVEvent("Home_Pro_Icon_Click", eventParam);
    }

    public static void trackPlayClick(String status, long timelineScale) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("status", status);
        // The scale is sent as its decimal text, so 3 becomes the string 3.
        eventParam.put("timeline_Scale", String.valueOf(timelineScale));
        UserBehaviourHelper.onKVEvent("VE_Play_Click", eventParam);
    }

    public static void trackAddClipClick() {
        // Sends an empty map rather than null, since no parameters go with this event.
        UserBehaviourHelper.onKVEvent("VE_Add_Clip_Click", new HashMap<>());
    }
}
