/*
 * Plain mutable holder for a numeric duid, a device id string and a zone code.
 */
package com.dordeno.vivacut.router.device;

public class DeviceUserInfo {
    public long duid;
    public String deviceId;
    // 分区
    public String zoneCode;
}
