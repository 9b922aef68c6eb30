package com.dordeno.vivacut.app.splash.permission;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * Records the outcome of a permission request as a behaviour event.
 */
final class PermissionBehavior {

    private PermissionBehavior() {
    }

    /**
     * @param from    where the request came from (0: the permission service)
     * @param granted whether the permission is held after the request
     */
    static void onRequestResult(int from, boolean granted) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        map.put("result", granted ? "granted" : "denied");
        UserBehaviourHelper.onKVEvent("Permission_Request_Result", map);
    }
}
