package com.dordeno.vivacut.device;

import com.dordeno.mobile.platform.httpcore.ServerSetting;
import com.dordeno.mobile.platform.route.EventTracker;
import com.dordeno.mobile.platform.route.RouteLocation;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * The app's routes: the server domains of each zone (from the platform's route location) and the
 * base of the web pages.
 */
public final class RouteConfig {

    private RouteConfig() {
    }

    /**
     * Starts routing with the platform's default route set; route events go to the behaviour log.
     */
    public static void init() {
        RouteLocation.init(com.dordeno.mobile.platform.route.RouteConfig.createDefault(), new EventTracker() {
            @Override
            public void report(RouteSource source) {
                HashMap<String, String> map = new HashMap<>();
                map.put("source", source.name());
                UserBehaviourHelper.onKVEvent("Dev_Route_Source", map);
            }

            @Override
            public void onEvent(String eventId, HashMap<String, String> params) {
                UserBehaviourHelper.onKVEvent(eventId, params);
            }
        });
    }

    /**
     * The domains of a zone; empty before routing has started.
     */
    public static HashMap<String, String> getUrlMapForZone(Zone zone) {
        HashMap<String, String> domains = RouteLocation.getDomains(zone);
        return domains == null ? new HashMap<>() : domains;
    }

    /**
     * The domains of the zone this device is routed to; empty before routing has started.
     */
    public static HashMap<String, String> getZoneBaseUrls() {
        HashMap<String, String> domains = RouteLocation.getZoneBaseUrls();
        return domains == null ? new HashMap<>() : domains;
    }

    /**
     * The web pages' base (the server's "web" path); page paths start with "/".
     */
    public static String getBaseWebUrl() {
        return ServerSetting.getBaseUrl() + "web";
    }
}
