/*
 * Declares the Retrofit POST endpoints for registering, deactivating, reporting and updating a
 * device. Each takes a prebuilt request body and returns an RxJava Observable of the parsed reply.
 * DeviceApiProxy builds the encrypted bodies and calls these methods.
 */
package com.dordeno.mobile.platform.device.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface DeviceApi {

    /**
     * The same path string is repeated in DeviceApiProxy for both createService and createBody, so
     * a path change has to be made in all three places.
     */
    @POST("/api/rest/dc/v3/r")
    Observable<DeviceResponse> registerDevice(
            @Body RequestBody body);

    @POST("/api/rest/dc/v2/deactivateDeivce")
    Observable<BaseResponse> deactivateDevice(
            @Body RequestBody body);

    @POST("/api/rest/dc/v3/report")
    Observable<BaseResponse> reportDevice(
            @Body RequestBody body);

    @POST("/api/rest/dc/v3/deviceInfoUpdate")
    Observable<DeviceResponse> updateDeviceInfo(
            @Body RequestBody body);

}
