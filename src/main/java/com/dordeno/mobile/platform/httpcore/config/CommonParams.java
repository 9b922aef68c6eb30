package com.dordeno.mobile.platform.httpcore.config;

/**
 * Supplied by the app (HttpCoreApi.setCommonParams) and asked afresh for every request, so login
 * state, device id, country, language and domain are read when the request is made.
 */
public abstract class CommonParams {

    public abstract RequestParams getRequestParams(String url);
}
