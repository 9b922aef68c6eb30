package com.dordeno.mobile.platform.ucenter.model;

/**
 * Login refused because the account lives in another zone (code 10103007); zone names it, for the
 * ZoneSwitchListener.
 */
public class SwitchZoneEx extends Exception {
    public String zone;
}
