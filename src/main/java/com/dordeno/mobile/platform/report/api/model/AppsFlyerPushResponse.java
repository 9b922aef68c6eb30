package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the AppsFlyer push: the media source, campaign, ad set, ad and deep link found. */
public class AppsFlyerPushResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String mediaSource;
        public String campaign;
        public String afAdset;
        public String afAd;
        public DeepLinkConfigVO deepLinkConfigVO;
    }
}
