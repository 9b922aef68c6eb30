package com.dordeno.mobile.platform.route;

import com.dordeno.mobile.platform.route.country.CountryRoute;
import com.dordeno.mobile.platform.route.country.Zone;

import java.util.HashMap;

/**
 * The route module's entry: the app starts it with a config and a tracker, and reads the country,
 * the zone and the zone's domains (base URLs by name) that requests go to.
 */
public class RouteLocation {
    public static final String TAG = "RouteLocation";

    /** Optional, before init: the app's own country and zone. */
    public static void setCountry(String countryCode, Zone zone) {
        RouteManager.getInstance().setCountry(countryCode, zone);
    }

    public static void init(RouteConfig config, EventTracker tracker) {
        Zone.setCountryZones(config.zoneConfig);
        RouteManager.getInstance().init(config, tracker);
    }

    /** The country requests are routed by, or "" before init. */
    public static String getCountry() {
        CountryRoute route = RouteManager.getInstance().getCountryRouter();
        return route == null || route.getCountryCode() == null ? "" : route.getCountryCode();
    }

    /** The zone requests are routed to, or null before init. */
    public static Zone getZone() {
        CountryRoute route = RouteManager.getInstance().getCountryRouter();
        return route == null ? null : route.getZone();
    }

    /** The domains (name to base URL) of a zone, or null before init. */
    public static HashMap<String, String> getDomains(Zone zone) {
        if (RouteManager.getInstance().getCache() == null) {
            return null;
        }
        return RouteManager.getInstance().getCache().getDomains(zone);
    }

    /** The domains of the current zone. */
    public static HashMap<String, String> getZoneBaseUrls() {
        Zone zone = getZone();
        return zone == null ? null : getDomains(zone);
    }

    /** Asks the route server again. */
    public static void refresh() {
        RouteManager.getInstance().refreshRoute();
    }
}
