package com.dordeno.mobile.platform.mediasource.api;

import b.a.m;
import b.a.t;

import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;

import okhttp3.ab;

import retrofit2.http.POST;

/**
 * 应用短链路
 * 商业化渠道上报
 */

public interface MediaSourceApi {
    //1、应用短链路上报
    @POST("api/rest/drc/link/record")
    t<ReportThirdtResponse> reportLinkRecord(@retrofit2.http.Body ab body);

    //2.商业化渠道上报
    @POST("api/rest/drc/sourceReport")
    m<com.dordeno.mobile.platform.report.api.model.ReportSourceResponse> reportSource(@retrofit2.http.Body ab body);

    /**
     * This path starts with a slash, unlike the other two, so Retrofit resolves it from the host
     * root instead of the base URL path.
     */
    @POST("/api/rest/drc/hw")
    t<com.dordeno.mobile.platform.report.api.model.ReportSourceResponse> reportHw(@retrofit2.http.Body ab body);

}
