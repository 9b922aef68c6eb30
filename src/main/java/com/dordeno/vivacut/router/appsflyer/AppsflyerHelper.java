/*
 * Static front for the IAppsflyerService component, fetched from ComponentManager on every call.
 * Initialization, user id setting and event recording do nothing when no component is returned.
 * Queries fall back differently in that case: the device id becomes null, while isOrganic,
 * isNoneOrganicTictok and isDataLoaded all return true.
 */
package com.dordeno.vivacut.router.appsflyer;

import android.app.Application;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

import java.util.Map;

public class AppsflyerHelper {

    public static void initAppsflyer(Application application) {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return;
        }
        appsflyerService.initAppsflyer(application);
    }

    public static void setAppsflyerUserID(String userId) {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return;
        }
        appsflyerService.setAppsflyerUserID(userId);
    }

    /**
     * The raw Map and key pass through unchecked and unchanged.
     */
    public static void recordEvent(Context context, String key, Map eventValues) {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return;
        }
        appsflyerService.recordEvent(context, key, eventValues);
    }

    public static String getAppsFlyerDeviceId(Context context) {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return null;
        }
        return appsflyerService.getAppsFlyerDeviceId(context);
    }

    /**
     * Both Boolean flags default to true without a component; a present service's Boolean, null
     * included, is returned as is.
     */
    public static Boolean isOrganic() {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return true;
        }
        return appsflyerService.isOrganic();
    }

    public static Boolean isNoneOrganicTictok() {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return true;
        }
        return appsflyerService.isNoneOrganicTictok();
    }

    /**
     * Returns true without a component, so callers waiting for loaded data do not wait on a
     * missing component.
     */
    public static boolean isDataLoaded() {
        IAppsflyerService appsflyerService = ComponentManager.getComponent(IAppsflyerService.class);
        if (appsflyerService == null) {
            return true;
        }
        return appsflyerService.isDataLoaded();
    }

}
