package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the exposure report. */
public class ExposeRespone extends BaseResponse {
}
