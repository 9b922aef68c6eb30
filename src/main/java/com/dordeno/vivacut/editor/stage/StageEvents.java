/*
 * Sends two analytics key-value events, each carrying one property whose value is the caller's
 * string.
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class StageEvents {

    /**
     * The event name and the property key are fixed. A null argument goes into the map as a null
     * value, because HashMap accepts null values.
     */
    public static void reportToolsBack(String how) {
        HashMap<String, String> propertyMap = new HashMap<>();
        propertyMap.put("how", how);
        UserBehaviourHelper.onKVEvent("VE_Features_Tools_Back", propertyMap);
    }

    public static void reportToolsClick(String tools){
        HashMap<String, String> propertyMap = new HashMap<>();
        propertyMap.put("tools", tools);
        UserBehaviourHelper.onKVEvent("VE_Main_Tools_Click", propertyMap);
    }

}
