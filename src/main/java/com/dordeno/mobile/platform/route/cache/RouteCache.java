/*
 * Keeps route domains per Zone in three maps: initialDomains as configured, defaultDomains
 * starting as a copy and merged with server domains, and zoneDomains built from the latest
 * response. A response is stored as JSON in InfoCache under the route endpoint path. loadCache
 * restores it at startup, and save replaces it only when isValid passes. getDomains reads
 * defaultDomains, so a server URL overrides the default for the same domain key while keys found
 * only in the defaults remain.
 */
package com.dordeno.mobile.platform.route.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.mobile.platform.cache.InfoCache;
import com.dordeno.mobile.platform.util.LogUtil;

import java.util.HashMap;

public class RouteCache {
    /**
     * defaultDomains.putAll copies only the outer map, so each zone's inner map is shared with
     * this one and server merges change it too.
     */
    private final HashMap<Zone, HashMap<String, String>> initialDomains;
    /**
     * Reflects only the last parsed response; an empty map means nothing was loaded or saved yet.
     */
    private HashMap<Zone, HashMap<String, String>> zoneDomains = new HashMap<>();
    private HashMap<Zone, HashMap<String, String>> defaultDomains = new HashMap<>();
    private final InfoCache storage;

    public RouteCache(HashMap<Zone, HashMap<String, String>> initialDomains) {
        storage = HttpCoreApi.getTracker();
        this.initialDomains = initialDomains;
        defaultDomains.putAll(initialDomains);
    }

    private RouteConfigResponse cachedResponse;

    public void loadCache() {
        // Same key as save, so this reads what the last valid save wrote.
        String route = storage.getInfo("api/rest/router/domain/get");
        if (TextUtils.isEmpty(route)) {
            return;
        }
        try {
            RouteConfigResponse response = new Gson().fromJson(route, RouteConfigResponse.class);
            cachedResponse = response;
            // Parsing also merges the stored domains into defaultDomains, so restored values take
            // effect before any server fetch.
            zoneDomains = parseDomains(response);
            LogUtil.d("Dana--->RouteCache", "loadCache diskCache");
        } catch (Exception ignore) {
        }
    }

    /** A route answer is kept only as a success with a country and at least one zone. */
    public static boolean isValid(RouteConfigResponse response) {
        return response != null && response.success && response.data != null && response.data.country != null
                && response.data.zones != null && response.data.zones.size() != 0;
    }

    public boolean hasCachedData() {
        // Looser than isValid: any parsed response with data counts, even without zones.
        return cachedResponse != null && cachedResponse.data != null;
    }

    public void save(RouteConfigResponse response) {
        if (!isValid(response)) {
            return;
        }
        cachedResponse = response;
        // Memory is updated before the disk write, so readers see the new domains as soon as this
        // returns.
        zoneDomains = parseDomains(response);
        storage.saveInfo("api/rest/router/domain/get", new Gson().toJson(response));
    }

    public HashMap<String, String> getDomains(Zone zone) {
        return defaultDomains.get(zone);
    }

    private HashMap<Zone, HashMap<String, String>> parseDomains(RouteConfigResponse response) {
        if (response == null || response.data == null)
            return new HashMap<>();
        HashMap<Zone, HashMap<String, String>> ret = new HashMap<>();
        for (RouteConfigResponse.Zones zones : response.data.zones) {
            HashMap<String, String> domains = new HashMap<>();
            for (RouteConfigResponse.Domain domain : zones.domainList) {
                // Example: zone entry with domain "a" mapped to url1 puts a→url1 here and, in the
                // merge below, replaces that zone's default value for "a".
                domains.put(domain.domain, domain.url);
                // Runs once per domain with the growing map; the result equals one merge after the
                // loop.
                defaultDomains.get(Zone.getZoneByStr(zones.zone)).putAll(domains);
            }
            // When two entries name the same zone, the later one's map replaces the earlier one
            // here.
            ret.put(Zone.getZoneByStr(zones.zone), domains);
        }
        return ret;
    }

    public boolean isZoneDomainsEmpty() {
        return zoneDomains.size() == 0;
    }
}
