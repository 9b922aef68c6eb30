package com.dordeno.mobile.platform.device.model;

/**
 * Body of the device report: the device info map as JSON and the names of the media directories.
 */
public class ReportRequest {
    private String deviceInfo;
    private String albumName;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
