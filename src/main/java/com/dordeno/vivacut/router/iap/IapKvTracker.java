/*
 * Reports a scroll as the key-value analytics event Subscription_Scroll, with the given extent as
 * its only parameter.
 */
package com.dordeno.vivacut.router.iap;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class IapKvTracker {

    public static void reportScroll(String extent) {
        HashMap<String, String> map = new HashMap<>();
        map.put("extent", extent);
        UserBehaviourHelper.onKVEvent("Subscription_Scroll", map);
    }

}
