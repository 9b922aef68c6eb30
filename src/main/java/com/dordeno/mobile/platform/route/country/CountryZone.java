package com.dordeno.mobile.platform.route.country;

/**
 * A country, the zone it belongs to and where the country came from (the type); reason says why
 * this one was chosen.
 */
public class CountryZone {

    public enum Type {
        /** Set by the app (the user's own choice or the app's country). */
        USER,
        /** From the SIM card. */
        SIM,
        /** From the device locale. */
        LOCALE,
        /** From the route server, which knows the client's address. */
        IP
    }

    private String countryCode;
    private Type type;
    private Zone zone;
    public String reason;

    public CountryZone() {
    }

    public CountryZone(String countryCode, Zone zone, Type type, String reason) {
        this.countryCode = countryCode;
        this.zone = zone;
        this.type = type;
        this.reason = reason;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Type getType() {
        return type;
    }

    public Zone getZone() {
        return zone;
    }

    void set(String countryCode, Zone zone, Type type, String reason) {
        this.countryCode = countryCode;
        this.zone = zone;
        this.type = type;
        this.reason = reason;
    }
}
