package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** Answer of the crash report. */
public class ReportCrashResponse extends BaseResponse {
}
