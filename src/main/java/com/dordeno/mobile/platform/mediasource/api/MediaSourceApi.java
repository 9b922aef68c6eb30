/*
 * Declares three Retrofit POST endpoints. Each one takes an already built RequestBody. Link
 * records return a Single; source reports return an Observable; hw reports return a Single of
 * ReportSourceResponse.
 */
package com.dordeno.mobile.platform.mediasource.api;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

/**
 * 应用短链路
 * 商业化渠道上报
 */

public interface MediaSourceApi {
    //1、应用短链路上报
    @POST("api/rest/drc/link/record")
    Single<ReportThirdtResponse> reportLinkRecord(@retrofit2.http.Body RequestBody body);

    //2.商业化渠道上报
    @POST("api/rest/drc/sourceReport")
    Observable<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse> reportSource(@retrofit2.http.Body RequestBody body);

    /**
     * Unlike the other two paths, this one starts with a slash. Retrofit resolves such a path
     * against the host root of the base URL, not against the base URL's own path.
     */
    @POST("/api/rest/drc/hw")
    Single<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse> reportHw(@retrofit2.http.Body RequestBody body);

}
