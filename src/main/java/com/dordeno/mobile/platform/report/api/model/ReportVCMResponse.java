package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the VCM report: the deep link configured for the VCM id. */
public class ReportVCMResponse extends BaseResponse {
    public DeepLinkConfigVO data;
}
