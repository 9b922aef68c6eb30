/*
 * Sends three analytics key-value events for overlay transcoding: success, failure and cancel.
 * Each event carries one entry, cost_duration, holding the elapsed milliseconds as a decimal
 * string, and only the event name differs between them.
 */
package com.dordeno.vivacut.editor.trim;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class TranscodeReporter {
    /**
     * The trim screen passes the time since onTranscodeStart, for example 1520 ms becomes "1520".
     */
    public static void reportTranscodeSuccess(long costTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cost_duration", String.valueOf(costTime));
        UserBehaviourHelper.onKVEvent("VE_Overlay_Add_Transcoding_Succeed", map);
    }

    public static void reportTranscodeFailure(long costTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cost_duration", String.valueOf(costTime));
        UserBehaviourHelper.onKVEvent("VE_Overlay_Add_Transcoding_Failed", map);
    }

    public static void reportTranscodeCancel(long costTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cost_duration", String.valueOf(costTime));
        UserBehaviourHelper.onKVEvent("VE_Overlay_Add_Transcoding_Cancel", map);
    }

}
