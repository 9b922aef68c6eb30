/*
 * Turns routing outcomes into analytics events: each static method fetches the event tracker from
 * the RouteManager singleton, returns without doing anything when none is set, fills a
 * string-to-string map and passes it to onEvent under a fixed event name. Country and zone data
 * come from the passed CountryZone or CountryRoute objects, or from SimCountryUtil and the default
 * locale for the SIM report. No state is kept between calls.
 */
package com.dordeno.mobile.platform.route.report;

import android.text.TextUtils;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.route.EventTracker;
import com.dordeno.mobile.platform.route.RouteManager;
import com.dordeno.mobile.platform.route.country.CountryRoute;
import com.dordeno.mobile.platform.route.country.CountryZone;
import com.dordeno.mobile.platform.route.country.SimCountryUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RouteReporter {

    /**
     * Compares the cached SIM country with the default locale's country; haveSim is yes only when
     * the SIM code is non-empty, and only then is sim_eq_locale added, for example SIM TR with
     * locale DE gives TR&&DE.
     */
    public static void reportSimCountry(String simInHelloWord, String localeInWorld) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String simCountry = SimCountryUtil.getCountryCode(HttpCoreApi.getContext());
        String localeCountry = Locale.getDefault().getCountry();
        params.put("haveSim", TextUtils.isEmpty(simCountry) ? "no" : "yes");
        if (!TextUtils.isEmpty(simCountry)) {
            params.put("sim_eq_locale", simCountry.equals(localeCountry) ? "yes" : simCountry + "&&" + localeCountry);
        }
        // Empty or null caller values are reported as the text null so the key is still present.
        params.put("localeInWorld", TextUtils.isEmpty(localeInWorld) ? "null" : localeInWorld);
        params.put("SimInHelloWord", TextUtils.isEmpty(simInHelloWord) ? "null" : simInHelloWord);
        tracker.onEvent("Dev_Sim_Country_Result", params);
    }

    public static void reportZoneInit(CountryZone zone) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("country", zone.getCountryCode());
        params.put("type", zone.getType().name());
        params.put("zone", zone.getZone().value());
        params.put("reason", zone.reason);
        tracker.onEvent("Dev_Route_Country_Zone_Init", params);
    }

    public static void reportZoneSwitch(CountryZone oldZone, CountryZone newZone) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("country", newZone.getCountryCode());
        params.put("type", newZone.getType().name());
        params.put("zone", newZone.getZone().value());
        // countrySwitch is yes only when the old code is non-empty and equal to the new one, so an
        // empty old code yields a pair such as &&TR, and a change from TR to DE gives TR&&DE.
        boolean countrySwitch = !TextUtils.isEmpty(oldZone.getCountryCode()) && oldZone.getCountryCode().equals(newZone.getCountryCode());
        params.put("countrySwitch", countrySwitch ? "yes" : oldZone.getCountryCode() + "&&" + newZone.getCountryCode());
        boolean typeSwitch = oldZone.getType() == newZone.getType();
        params.put("typeSwitch", typeSwitch ? "yes" : oldZone.getType().name() + "&&" + newZone.getType().name());
        // Zones are compared with equals, and a mismatch is written with the zones' toString
        // rather than value(), unlike the zone key above.
        params.put("zoneSwitch", oldZone.getZone().equals(newZone.getZone()) ? "yes" : oldZone.getZone() + "&&" + newZone.getZone());
        tracker.onEvent("Dev_Route_Country_Zone_Init", params);
    }

    public static void reportFirebaseConfig(String blocked, String backupDomain) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        // Country, type and zone come from the router currently held by RouteManager, not from an
        // argument.
        CountryRoute countryRoute = RouteManager.getInstance().getCountryRouter();
        HashMap<String, String> params = new HashMap<>();
        params.put("blocked", blocked);
        params.put("backupDomain", backupDomain);
        params.put("country", countryRoute.getCountryCode());
        params.put("type", countryRoute.getType().name());
        params.put("zone", countryRoute.getZone().value());
        tracker.onEvent("Dev_Route_Firebase_Config_Result", params);
    }

    public static void reportFirebaseResult(CountryRoute countryRoute, String fullUrl, boolean fromNetwork, String welfare) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // success mirrors fromNetwork, and detail carries the welfare text unchanged.
        params.put("success", String.valueOf(fromNetwork));
        params.put("country", countryRoute.getCountryCode());
        params.put("type", countryRoute.getType().name());
        params.put("zone", countryRoute.getZone().value());
        params.put("fullUrl", fullUrl);
        params.put("detail", welfare);
        tracker.onEvent("Dev_Route_Firebase_Result", params);
    }

    public static void reportError(Throwable throwable, String url, JSONObject jo) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Class concatenation uses Class.toString, so the value looks like class
        // java.io.IOException followed by -message.
        params.put("throwable", throwable.getClass() + "-" + throwable.getMessage());
        params.put("url", url);
        // A null JSON object is stored as a null map value rather than skipped.
        params.put("content", jo == null ? null : jo.toString());
        tracker.onEvent("Dev_Route_Error", params);
    }

    public static void reportGsonError(Throwable throwable, String cache) {
        EventTracker tracker = RouteManager.getInstance().getListener();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Uses the same class-and-message format as reportError, alongside the cache text passed
        // in.
        params.put("throwable", throwable.getClass() + "-" + throwable.getMessage());
        params.put("cache", cache);
        tracker.onEvent("Dev_Route_Gson_Error", params);
    }
}
