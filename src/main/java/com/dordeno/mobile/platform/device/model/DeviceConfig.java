/*
 * Settings holder with a privacy-collection flag defaulting to true, zone and country codes, and a
 * callback.
 */
package com.dordeno.mobile.platform.device.model;

import com.dordeno.mobile.platform.device.DeviceCallback;

public class DeviceConfig {
    public boolean isAllowCollectPrivacy = true;

    public String zoneCode;

    public String countryCode;

    public DeviceCallback callback;
}
