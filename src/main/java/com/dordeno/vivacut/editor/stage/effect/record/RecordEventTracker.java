/*
 * Singleton that reports recording analytics events. Each method builds a new map of string values
 * and passes it with a fixed event name to UserBehaviourHelper.onKVEvent.
 */
package com.dordeno.vivacut.editor.stage.effect.record;

import java.util.HashMap;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

/**
 * 音频录制相关埋点上报
 */
public final class RecordEventTracker {

    /**
     * The private constructor makes this the only instance, so callers go through INSTANCE.
     */
    public static final RecordEventTracker INSTANCE = new RecordEventTracker();

    private RecordEventTracker() {
    }

    public final void reportVolumeChange(int volume) {
        HashMap map = new HashMap();
        map.put("volume", String.valueOf(volume));
        UserBehaviourHelper.onKVEvent("Record_Volume_Change", map);
    }

    /**
     * Sends an empty parameter map.
     */
    public final void reportStartClick() {
        HashMap map = new HashMap();
        UserBehaviourHelper.onKVEvent("Record_Start_Click", map);
    }

    public final void reportToolBarClick(String toolName) {
        HashMap map = new HashMap();
        map.put("tools", toolName);
        UserBehaviourHelper.onKVEvent("Record_ToolBar_Click", map);
    }

    /**
     * String.valueOf on the float keeps its decimal form, so 2.3f is sent as "2.3".
     */
    public final void reportEndClick(float time) {
        HashMap map = new HashMap();
        map.put("recording_time", String.valueOf(time));
        UserBehaviourHelper.onKVEvent("Record_End_Click", map);
    }
}
