package com.dordeno.mobile.platform.support.api.model;

import com.google.gson.JsonObject;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** The app's remote config: A/B test tags, the user's powers and the efficacy switches. */
public class AppConfigResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String abTagList;
        public String[] userPowerList;
        public JsonObject efficacyList;
    }
}
