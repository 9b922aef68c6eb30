package com.dordeno.mobile.platform.route;

import com.dordeno.mobile.platform.httpcore.ServerSetting;
import com.dordeno.mobile.platform.route.country.Zone;

import java.util.HashMap;

/**
 * What the route module needs: the route server's URL per region (with its backups), the
 * country-to-zone table, extra fetch parameters and each zone's default domains. The maker's
 * servers can't be had, so the default config points every region and every zone's domains at
 * the back end's base URL (ServerSetting), which is this machine.
 */
public class RouteConfig {

    public enum RouteRegion {
        China, ChinaBackUp, India, IndiaBackUp, Oversea, OverseaBackUp
    }

    /** The route server's address path. */
    public static final String ROUTE_PATH = "api/rest/router/domain/get";

    public HashMap<RouteRegion, String> routeUrl = new HashMap<>();
    public HashMap<String, Zone> zoneConfig = new HashMap<>();
    public HashMap<String, String> fetchParams = new HashMap<>();
    public HashMap<Zone, HashMap<String, String>> defaultDomains = new HashMap<>();

    public String getUrl(RouteRegion region) {
        return routeUrl.get(region);
    }

    /**
     * The config of this machine's back end: every region's route URL and every zone's domains
     * ("medi" for the APIs, "ub" for log upload, "web" for web pages) on ServerSetting's base URL.
     */
    public static RouteConfig createDefault() {
        String baseUrl = ServerSetting.getBaseUrl();
        RouteConfig config = new RouteConfig();
        for (RouteRegion region : RouteRegion.values()) {
            config.routeUrl.put(region, baseUrl + ROUTE_PATH);
        }
        for (Zone zone : Zone.values()) {
            HashMap<String, String> domains = new HashMap<>();
            domains.put("medi", baseUrl);
            domains.put("ub", baseUrl);
            domains.put("web", baseUrl);
            config.defaultDomains.put(zone, domains);
        }
        for (String country : new String[]{"CN", "HK", "MO", "TW"}) {
            config.zoneConfig.put(country, Zone.ZONE_BIG_CHINA);
        }
        for (String country : new String[]{"JP", "KR", "IN", "ID", "TH", "VN", "MY", "SG", "PH"}) {
            config.zoneConfig.put(country, Zone.ZONE_EAST_ASIA);
        }
        for (String country : new String[]{"SA", "AE", "EG", "TR", "IR", "IQ", "KW", "QA", "OM", "JO", "IL"}) {
            config.zoneConfig.put(country, Zone.ZONE_MIDDLE_EAST);
        }
        return config;
    }
}
