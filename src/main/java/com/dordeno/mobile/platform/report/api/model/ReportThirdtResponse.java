package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the third-party (DouYin, KuaiShou, ...) attribution report: type, campaign and deep link. */
public class ReportThirdtResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int type;
        public String campaign;
        public String adset;
        public String ad;
        public DeepLinkConfigVO deepLinkConfigVO;
    }
}
