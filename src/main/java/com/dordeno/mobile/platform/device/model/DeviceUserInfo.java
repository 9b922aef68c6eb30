/*
 * Public fields for a device's duid, zone, ids, model, match type and timings, plus a helper that
 * reads android.os.Build.
 */
package com.dordeno.mobile.platform.device.model;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUserInfo {

    public long duid;
    public String zoneCode;

    public String deviceId;
    public String deviceModel;
    public int matchType;
    public long lastRequestTime;
    public long registerDuration;

    /**
     * Returns null unless both MANUFACTURER and MODEL are non-empty; "Foo" and "Bar" give "Foo
     * Bar".
     */
    static public String getDeviceModel(){
        if(TextUtils.isEmpty(Build.MANUFACTURER) || TextUtils.isEmpty(Build.MODEL)){
            return null;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
