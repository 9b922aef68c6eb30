/*
 * Retrofit calls used by both proxy APIs: the target comes in as @Url, GET adds the map as query
 * parameters, and POST sends the given body.
 */
package com.dordeno.mobile.platform.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;

public interface ProxyService {
    @POST
    Observable<String> post(@Url String method_url, @retrofit2.http.Body RequestBody body);

    @GET
    Observable<String> get(@Url String method_url, @QueryMap Map<String, Object> params);
}
