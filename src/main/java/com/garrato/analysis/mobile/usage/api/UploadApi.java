/*
 * Retrofit interface posting an upload body to api/rest/log/upload as an RxJava stream.
 */
package com.garrato.analysis.mobile.usage.api;

import io.reactivex.Observable;

import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface UploadApi {

    @POST("api/rest/log/upload")
    Observable<UploadResponse> upload(@retrofit2.http.Body RequestBody record);

}
