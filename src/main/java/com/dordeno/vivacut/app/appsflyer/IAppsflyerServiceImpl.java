/*
 * Router-facing IAppsflyerService that forwards every call to AppsflyerHelper's static methods and
 * state. init(Context) does nothing; the SDK starts only through initAppsflyer.
 */
package com.dordeno.vivacut.app.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dordeno.vivacut.router.appsflyer.IAppsflyerService;

import java.util.Map;

public class IAppsflyerServiceImpl implements IAppsflyerService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void setAppsflyerUserID(String uid) {
        // An empty uid returns early, so the set flag stays false.
        if (TextUtils.isEmpty(uid)) return;
        // The uid goes in the device-id slot with a null customer id, so the helper falls back to
        // it. The flag below is set even if the SDK call threw, because the helper swallows that
        // exception.
        AppsflyerHelper.setCustomerUserId(uid, null);
        AppsflyerHelper.markCustomerUserIdSet();
    }

    @Override
    public String getAppsFlyerDeviceId(Context context) {
        return AppsflyerHelper.getAppsFlyerDeviceId(context);
    }

    @Override
    public void recordEvent(Context context, String eventName, Map eventValue) {
        try {
            AppsflyerHelper.recordEvent(context, eventName, eventValue);
        } catch (Exception e) {
        }
    }

    @Override
    public void initAppsflyer(Application application) {
        AppsflyerHelper.initAppsFlyerSdk(application);
    }

    @Override
    public Boolean isOrganic() {
        return AppsflyerHelper.isOrganic();
    }

    @Override
    public Boolean isNoneOrganicTictok() {
        return AppsflyerHelper.isNoneOrganicTictok();
    }

    @Override
    public boolean isDataLoaded() {
        return AppsflyerHelper.isDataLoaded();
    }
}
