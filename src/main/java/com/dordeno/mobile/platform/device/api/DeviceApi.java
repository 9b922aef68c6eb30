package com.dordeno.mobile.platform.device.api;

import b.a.m;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import f.c.a_2;
import f.c.o;

import okhttp3.RequestBody;

/**
 * Each path here must match the one DeviceApiProxy passes to both createService and
 * PostRequest.createBody.
 */
public interface DeviceApi {

    @o("/api/rest/dc/v3/r")
    m<DeviceResponse> registerDevice(
            @a_2 RequestBody body);

    @o("/api/rest/dc/v2/deactivateDeivce")
    m<BaseResponse> deactivateDevice(
            @a_2 RequestBody body);

    @o("/api/rest/dc/v3/report")
    m<BaseResponse> reportDevice(
            @a_2 RequestBody body);

    @o("/api/rest/dc/v3/deviceInfoUpdate")
    m<DeviceResponse> updateDeviceInfo(
            @a_2 RequestBody body);

}
