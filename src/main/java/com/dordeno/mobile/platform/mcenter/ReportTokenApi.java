package com.dordeno.mobile.platform.mcenter;

import b.a.m;

import com.dordeno.mobile.platform.mcenter.model.PushClientResponse;

import f.c.o;

import okhttp3.ab;

public interface ReportTokenApi {
    /**
     * This path must stay identical to the pathUrl that MCenterApiProxy passes to
     * PostRequest.createBody.
     */
    @o("api/rest/mc/push/reportToken/v2")
    m<PushClientResponse> reportToken(@f.c.a_2 ab requestBody);

}
