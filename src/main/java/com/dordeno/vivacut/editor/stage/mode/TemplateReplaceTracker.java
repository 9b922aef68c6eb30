/*
 * Static helpers that each report one template replace analytics event through
 * UserBehaviourHelper.onKVEvent. Each packs its string arguments into a new map under fixed keys
 * such as action, from and type. Every call builds its own map, so the calls share no state.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class TemplateReplaceTracker {
    public static void trackClipPopClick(String action) {
        HashMap<String, String> map = new HashMap();
        map.put("action", action);
        UserBehaviourHelper.onKVEvent("VE_Template_Clip_Pop_Click", map);
    }

    public static void trackReplaceCrop(String from, String type) {
        HashMap<String, String> map = new HashMap();
        map.put("from", from);
        map.put("type", type);
        UserBehaviourHelper.onKVEvent("VE_Template_Replace_Crop", map);
    }

    public static void trackReplaceTrim(String from) {
        HashMap<String, String> map = new HashMap();
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("VE_Template_Replace_Trim", map);
    }

    public static void trackReplaceExit(String from) {
        HashMap<String, String> map = new HashMap();
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("VE_Template_Replace_Exit", map);
    }
}
