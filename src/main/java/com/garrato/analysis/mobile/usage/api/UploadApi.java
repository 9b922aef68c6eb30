package com.garrato.analysis.mobile.usage.api;

import b.a.m;

import f.c.o;

import okhttp3.ab;

public interface UploadApi {

    /**
     * This path must match the one given to createBody and createService in UploadProxy.
     */
    @o("api/rest/log/upload")
    m<UploadResponse> upload(@f.c.a_2 ab record);

}
