package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the Google UAC report: the ad event that brought the install and its deep link. */
public class ReportUACResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public AdEvent adEvent;
        public DeepLinkConfigVO deepLinkConfigVO;
    }

    public static class AdEvent {
        public String campaignName;
        public String campaignId;
        public String adGroupName;
    }
}
