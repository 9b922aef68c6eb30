package com.dordeno.mobile.platform.route.country;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.route.report.RouteReporter;

import java.util.Locale;

/**
 * The country and zone the requests are routed by. It starts from the country the route server
 * gave last time (kept on disk), else the app's country, else the SIM's, else the locale's; each
 * server answer updates it.
 */
public class CountryRoute extends CountryZone {
    private static final String KEY = "route_country_zone";

    public CountryRoute(Context context, String countryCode, Zone zone) {
        CountryZone saved = load();
        if (saved != null && saved.getType() == Type.IP && !TextUtils.isEmpty(saved.getCountryCode())) {
            set(saved.getCountryCode(), saved.getZone(), Type.IP, "cache");
        } else if (!TextUtils.isEmpty(countryCode)) {
            set(countryCode, zone != null ? zone : Zone.getZoneByCountry(countryCode), Type.USER, "app");
        } else {
            String sim = SimCountryUtil.getCountryCode(context);
            if (!TextUtils.isEmpty(sim)) {
                set(sim, Zone.getZoneByCountry(sim), Type.SIM, "sim");
            } else {
                String locale = Locale.getDefault().getCountry();
                set(locale, Zone.getZoneByCountry(locale), Type.LOCALE, "locale");
            }
        }
        RouteReporter.reportZoneInit(this);
    }

    /** Takes a new country and zone; a change is reported and kept for the next start. */
    public synchronized void update(String countryCode, Zone zone, Type type) {
        CountryZone old = new CountryZone(getCountryCode(), getZone(), getType(), reason);
        set(countryCode, zone, type, "update");
        if (!TextUtils.equals(old.getCountryCode(), countryCode) || old.getZone() != zone || old.getType() != type) {
            RouteReporter.reportZoneSwitch(old, this);
        }
        HttpCoreApi.getTracker().saveInfo(KEY, new Gson().toJson(new CountryZone(countryCode, zone, type, "cache")));
    }

    private static CountryZone load() {
        String json = HttpCoreApi.getTracker().getInfo(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CountryZone.class);
        } catch (Exception e) {
            RouteReporter.reportGsonError(e, json);
            return null;
        }
    }
}
