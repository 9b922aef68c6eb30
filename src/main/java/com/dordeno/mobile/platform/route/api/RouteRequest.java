/*
 * Prepares one route request: builds the POST body and Retrofit service for the route endpoint
 * path, then returns the call as an Observable subscribed on the io scheduler. Nothing is sent
 * until a caller subscribes. Any failure while building the body or service is logged, reported to
 * RouteReporter with the URL and content, and returned as an error Observable. Callers therefore
 * see a build failure and a network failure the same way, in onError.
 */
package com.dordeno.mobile.platform.route.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;
import com.dordeno.mobile.platform.route.report.RouteReporter;
import com.dordeno.mobile.platform.util.LogUtil;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class RouteRequest {
    private static final String TAG = "b";

    public static Observable<RouteConfigResponse> fetch(String url, JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->" + url + "->content=" + content);
        try {
            RequestBody requestBody = PostRequest.createBody("api/rest/router/domain/get", content);
            RouteApi api = HttpCoreApi.createService(RouteApi.class, "api/rest/router/domain/get");
            return api.fetch(url, requestBody).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (IncompatibleClassChangeError e) {
            LogUtil.e("DordeNoHttpCore", TAG + "->" + url + "->e=" + e.getMessage(), e);
            RouteReporter.reportError(e, url, content);
            return Observable.error(e);
        } catch (Exception e){
            LogUtil.e("DordeNoHttpCore", TAG + "->" + url + "->e=" + e.getMessage(), e);
            RouteReporter.reportError(e, url, content);
            return Observable.error(e);
        }
    }

}
