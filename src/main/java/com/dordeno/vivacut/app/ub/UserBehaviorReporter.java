package com.dordeno.vivacut.app.ub;

import android.content.Context;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * Behaviour events the app sends about the user itself.
 */
public final class UserBehaviorReporter {

    private UserBehaviorReporter() {
    }

    /**
     * Sent once the device is registered and the user is new; carries the app's package.
     */
    public static void reportNewUser(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", context.getPackageName());
        UserBehaviourHelper.onKVEvent("New_User", map);
    }
}
