package com.dordeno.mobile.platform.route.api;

import b.a.m;

import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import f.c.o;
import f.c.x;

import okhttp3.ab;

public interface RouteApi {
    /**
     * The full URL comes with each call instead of being fixed on the interface.
     */
    @o()
    m<RouteConfigResponse> fetch(@x String url, @f.c.a_2 ab requestBody);
}
