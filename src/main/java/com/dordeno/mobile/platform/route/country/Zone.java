package com.dordeno.mobile.platform.route.country;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The back end's zones. Each country belongs to one zone (the route config's zone table); every
 * zone has its own set of domains.
 */
public enum Zone {
    ZONE_BIG_CHINA("zone_big_china"),
    ZONE_EAST_ASIA("zone_east_asia"),
    ZONE_MIDDLE_EAST("zone_middle_east"),
    ZONE_AMERICAN("zone_american");

    private static final HashMap<String, Zone> countryZones = new HashMap<>();

    private final String value;

    Zone(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The zone of a value as the server sends it; an unknown or empty value gives ZONE_AMERICAN. */
    public static Zone getZoneByStr(String value) {
        for (Zone zone : values()) {
            if (zone.value.equalsIgnoreCase(value) || zone.name().equalsIgnoreCase(value)) {
                return zone;
            }
        }
        return ZONE_AMERICAN;
    }

    /** Sets the country-to-zone table (country codes in upper case). */
    public static synchronized void setCountryZones(HashMap<String, Zone> table) {
        countryZones.clear();
        if (table != null) {
            for (String country : table.keySet()) {
                countryZones.put(country.toUpperCase(Locale.US), table.get(country));
            }
        }
    }

    /** The zone of a country by the table; a country not in it gives ZONE_AMERICAN. */
    public static synchronized Zone getZoneByCountry(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return ZONE_AMERICAN;
        }
        Zone zone = countryZones.get(countryCode.toUpperCase(Locale.US));
        return zone == null ? ZONE_AMERICAN : zone;
    }
}
