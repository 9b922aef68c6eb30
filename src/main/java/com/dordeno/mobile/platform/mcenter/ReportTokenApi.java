/*
 * Retrofit interface for the token-report POST; the caller's prepared body is sent as is, and the
 * reply arrives as an Observable of PushClientResponse.
 */
package com.dordeno.mobile.platform.mcenter;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.mcenter.model.PushClientResponse;

import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface ReportTokenApi {
    @POST("api/rest/mc/push/reportToken/v2")
    Observable<PushClientResponse> reportToken(@retrofit2.http.Body RequestBody requestBody);

}
