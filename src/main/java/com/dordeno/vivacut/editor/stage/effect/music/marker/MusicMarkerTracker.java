/*
 * Sends analytics events for adding, deleting and selecting music markers through
 * UserBehaviourHelper. Only the selection event carries a parameter map, which names the
 * direction.
 */
package com.dordeno.vivacut.editor.stage.effect.music.marker;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class MusicMarkerTracker {

    static void trackMarkerAdd() {
        UserBehaviourHelper.onKVEvent("VE_Music_Marker_Add", null);
    }

    static void trackMarkerDelete() {
        UserBehaviourHelper.onKVEvent("VE_Music_Marker_Delete", null);
    }

    /**
     * true sends "next" and false sends "previous", matching MusicMarkerBoard's next and previous
     * buttons.
     */
    static void trackMarkerSelect(boolean next) {
        HashMap<String, String> params = new HashMap<>();
        params.put("whick", next ? "next" : "previous");
        UserBehaviourHelper.onKVEvent("VE_Music_Marker_Select", params);
    }
}
