/*
 * Declares a Retrofit service with one POST and one GET, each taking the full URL at call time and
 * emitting the body as a String.
 */
package com.dordeno.jallarix.apicore.service;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @POST
    Observable<String> postRequest(@Url String url, @Body RequestBody body);

    @GET
    Observable<String> getRequest(@Url String url, @QueryMap(encoded = true) HashMap<String, String> params);

}
