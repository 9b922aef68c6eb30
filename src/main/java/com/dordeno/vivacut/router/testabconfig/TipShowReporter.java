/*
 * Sends one analytics key-value event that carries the given text under the key "result".
 */
package com.dordeno.vivacut.router.testabconfig;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class TipShowReporter {
    public static void reportTipResult(String succeed) {
        HashMap<String, String> result = new HashMap<>();
        result.put("result", succeed);
        UserBehaviourHelper.onKVEvent("Tip_Show_Or_Not_Succeed_Result", result);

    }
}
