/*
 * Static helpers that report timeline interactions as named analytics events, each carrying a map
 * of string keys and values, through the user-behaviour helper. Clip clicks are also recorded
 * through the Appsflyer helper, using the application context. No state is kept between calls.
 */
package com.dordeno.vivacut.editor.timeline;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class TimelineEvents {

    /**
     * 时间轴定位线拖动（seek）时埋点，记录当前状态（stageTitle）和当前timeline_scale(代表时间轴缩放)
     * TimeLine_Seek
     */
    public static void trackTimelineSeek(EditStage stage, String timelineScale) {
        // The stage is turned into its title, so the event carries readable text and not the stage
        // object.
        String stageTitle = EditStage.getStageTitle(stage);
        HashMap<String, String> keyValueMap = new HashMap<>(2);
        keyValueMap.put("status", stageTitle);
        keyValueMap.put("timeline_Scale", timelineScale);
        UserBehaviourHelper.onKVEvent("VE_Timeline_Seek", keyValueMap);
    }

    public static void trackTimelineScaling(boolean scaleUp) {
        HashMap<String, String> keyValueMap = new HashMap<>(1);
        keyValueMap.put("which", scaleUp ? "scale_up" : "scale_down");
        UserBehaviourHelper.onKVEvent("VE_Timeline_Scaling", keyValueMap);
    }

    public static void trackClipClick() {
        // The clip-click event sends an empty map, and the same event name and map go to both
        // trackers.
        String event = "VE_Clip_Click";
        final HashMap<String, String> map = new HashMap<>(1);
        UserBehaviourHelper.onKVEvent(event, map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), event, map);
    }

    public static void trackTimelineObjectClick(String type) {
        // The type is passed through unchecked, so a null type is stored as a null value, which
        // HashMap permits.
        HashMap<String, String> keyValueMap = new HashMap<>();
        keyValueMap.put("type", type);
        UserBehaviourHelper.onKVEvent("VE_TimeLine_Object_Click", keyValueMap);
    }

}
