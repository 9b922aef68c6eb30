/*
 * Implements IUserBehaviour by forwarding each call to the static UserBehaviorLog: events,
 * activity resume and pause, common params, account binding and the Firebase id. init is empty,
 * and the library itself is set up by UserBehaviorInitializer.init.
 */
package com.dordeno.vivacut.app.ub;

import android.app.Activity;
import android.content.Context;

import com.dordeno.vivacut.router.app.analytics.IUserBehaviour;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class UserBehaviourImpl implements IUserBehaviour {

    @Override
    public void onKVEvent(String kEvent, HashMap<String, String> params) {
        UserBehaviorLog.onKVEvent(kEvent,params);
    }

    @Override
    public void onResume(Activity activity) {
        UserBehaviorLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UserBehaviorLog.onPause(activity);
    }

    @Override
    public void addCommonParam(HashMap<String, String> params) {
        // Null or empty maps are dropped, so only non-empty maps reach addCommonMap.
        if (null != params && params.size() > 0) {
            UserBehaviorLog.addCommonMap(params);
        }
    }

    @Override
    public void updateAccount() {
        // Binds the account only for a positive duid. The uid is sent as its string form, unlike
        // the null user id used at startup.
        long duidLong = DeviceHelper.getDuid();
        if (duidLong > 0L) {
            UserBehaviorLog.updateAccount("" + UserCenter.getUid(), duidLong);
        }

    }

    @Override
    public String getFirebaseId() {
        return UserBehaviorLog.getFirebaseId();
    }

    @Override
    public void init(Context context) {

    }
}
