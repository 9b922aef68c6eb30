/*
 * Sends a request with JSON parameters through HttpCoreApi and returns the raw response as an
 * Observable<String> subscribed on the io scheduler. The domain is looked up for the relative URL
 * and given a trailing slash, then the relative URL is appended to it.
 */
package com.dordeno.mobile.platform.api;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.MapRequest;
import com.dordeno.mobile.platform.httpcore.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonProxyApi {
    public static Observable<String> requestJson(HttpMethod method, String method_url, JSONObject params) {
        // An empty or null relative URL throws at once instead of giving an error Observable.
        if (TextUtils.isEmpty(method_url)) {
            throw new NullPointerException("ProxyApiProxy parameter Null,method = " + method + ", relativeUrl = " + method_url);
        }
        String api_domain = HttpCoreApi.getCommonParams().getRequestParams(method_url).getDomainConfig().getDomain();
        // Example: domain "api" and relative URL "v1/list" join to "api/v1/list"; a domain already
        // ending in "/" is used unchanged.
        if (!api_domain.endsWith("/")) {
            api_domain += "/";
        }
        String realUrl = api_domain + method_url;
        if (method == HttpMethod.GET) {
            try {
                return HttpCoreApi
                        .createService(ProxyService.class, method_url, false)
                        .get(realUrl, MapRequest.fetchMap(method_url, params))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
            } catch (JSONException e) {
                // A JSONException while building the query map is printed, and control falls
                // through to the MethodType error Observable below.
                e.printStackTrace();
            }
        } else if (method == HttpMethod.POST) {
            try {
                return HttpCoreApi
                        .createService(ProxyService.class, realUrl, false)
                        .post(realUrl, PostRequest.createBody(realUrl, params))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
            } catch (JSONException e) {
                // As in the GET branch, a failure building the body ends in the MethodType error
                // Observable instead of a specific error.
                e.printStackTrace();
            }
        }
        return Observable.error(new Throwable("MethodType wrong"));
    }
}
