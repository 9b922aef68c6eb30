package com.dordeno.mobile.platform.api;

import b.a.m;

import f.c.f_2;
import f.c.o;
import f.c.u;
import f.c.x;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * post sends a prebuilt body; get sends params as a query map.
 */
public interface ProxyService {
    @o
    m<String> post(@x String method_url, @f.c.a_2 RequestBody body);

    @f_2
    m<String> get(@x String method_url, @u Map<String, Object> params);
}
