/*
 * Receives the server's zone when login reports the user belongs elsewhere.
 */
package com.dordeno.mobile.platform.ucenter;

public interface ZoneSwitchListener {
    void onZoneSwitch(String zone);
}
