/*
 * Retrofit interface that posts a prepared body to a per-call full URL and parses the route
 * response.
 */
package com.dordeno.mobile.platform.route.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.RequestBody;

public interface RouteApi {
    @POST()
    Observable<RouteConfigResponse> fetch(@Url String url, @retrofit2.http.Body RequestBody requestBody);
}
