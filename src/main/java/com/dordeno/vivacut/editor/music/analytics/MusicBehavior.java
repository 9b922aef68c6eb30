package com.dordeno.vivacut.editor.music.analytics;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * Analytics of the music screens outside the stages.
 */
public class MusicBehavior {

    /**
     * A range bar of a music screen was dragged: from names the screen, bar the handle.
     */
    public static void reportBarDrag(String from, String bar) {
        HashMap<String, String> param = new HashMap<>();
        param.put("from", from);
        param.put("bar", bar);
        UserBehaviourHelper.onKVEvent("VE_Music_Bar_Drag", param);
    }
}
