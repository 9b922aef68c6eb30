package com.dordeno.mobile.platform.device.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of device registration and device info update. The payload comes encrypted in "data"
 * (dataStr); DeviceApiProxy decrypts it into dataObj.
 */
public class DeviceResponse extends BaseResponse {

    @SerializedName("data")
    public String dataStr;

    public transient Data dataObj;

    public static class Data {
        public long duid;
        public String duidDigest;
        public int matchType;
        public long registerDuration;
    }
}
