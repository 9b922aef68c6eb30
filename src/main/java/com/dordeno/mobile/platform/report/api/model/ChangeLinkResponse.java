package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the change-link report: what the link opens. */
public class ChangeLinkResponse extends BaseResponse {
    public DeepLinkConfigVO data;
}
