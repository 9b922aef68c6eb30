/*
 * Gson model for the source and hw report responses: the BaseResponse fields plus data. The Java
 * field names differ from the JSON keys, for example deepLinkConfigVO maps to deepLinkResponse.
 * Renaming a field leaves parsing unchanged, but editing a SerializedName value changes which key
 * is read.
 */
package com.dordeno.mobile.platform.mediasource.api;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO;

public class ReportSourceResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("deepLinkConfigVO")
        public DeepLinkConfigVO deepLinkResponse;

        @Deprecated
        @SerializedName("uaIpResponse")
        public ShareResponse shareResponse;
        @SerializedName("matchType")
        public String matchType;
    }

    //分享带过来的数据
    public static class ShareResponse {
        @SerializedName("mediaSource")
        public String mediaSource;
        @SerializedName("campaign")
        public String campaign;
        @SerializedName("adset")
        public String adset;
        @SerializedName("origin")
        public String origin;
        @SerializedName("extra")
        public String extra;
    }
}
