package com.dordeno.mobile.platform.support.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** The newest published app version for the asking country and language. */
public class AppInfoResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String appVersion;
        public long apkSize;
        public String apkUrl;
        public String description;
        public boolean isEnforceUpdate;
        public boolean isPopDialog;
    }
}
