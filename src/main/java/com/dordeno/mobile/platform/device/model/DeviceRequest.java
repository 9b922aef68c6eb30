/*
 * Request body for one device, serialised by Gson under the JSON keys named in each
 * @SerializedName, with plain accessors to fill and read the fields. Equality and hashing look
 * only at platform, deviceId, idfaId, uuid, countryCode and deviceInfo, so two requests that
 * differ only in oaid, utdid or appsflyerId compare equal and hash alike.
 */
package com.dordeno.mobile.platform.device.model;

import com.google.gson.annotations.SerializedName;

public class DeviceRequest {

    /**
     * Defaults to 1 and has no setter, so only reflective code such as Gson deserialisation can
     * give it another value.
     */
    @SerializedName("platform")
    private int platform = 1;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("idfaId")
    private String idfaId;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("oaid")
    private String oaid;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("utdid")
    private String utdid;

    @SerializedName("appsflyerId")
    private String appsflyerId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdfaId(String idfaId) {
        this.idfaId = idfaId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIdfaId() {
        return idfaId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getAppsflyerId() {
        return appsflyerId;
    }

    /**
     * Compares platform first, then each string field, where two nulls match and a null never
     * matches a non-null value; the instanceof check lets a subclass instance compare equal to
     * this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceRequest)) {
            return false;
        }
        DeviceRequest data = (DeviceRequest) obj;
        if (platform != data.platform) {
            return false;
        }
        if (deviceId != null ? !deviceId.equals(data.deviceId) : data.deviceId != null) {
            return false;
        }
        if (idfaId != null ? !idfaId.equals(data.idfaId) : data.idfaId != null) {
            return false;
        }
        if (uuid != null ? !uuid.equals(data.uuid) : data.uuid != null) {
            return false;
        }
        if (countryCode != null ? !countryCode.equals(data.countryCode) : data.countryCode != null) {
            return false;
        }
        return deviceInfo != null ? deviceInfo.equals(data.deviceInfo) : data.deviceInfo == null;
    }

    /**
     * Folds the same fields as equals with the 31-multiplier scheme and null counting as 0, so
     * equal requests get equal hashes; with platform 1 and every string null it steps 1, 31, 961,
     * 29791, 923521, 28629151.
     */
    @Override
    public int hashCode() {
        int result = platform;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (idfaId != null ? idfaId.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }
}
