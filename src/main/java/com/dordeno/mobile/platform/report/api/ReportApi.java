/*
 * Posts report payloads, which the caller has already built as JSONObjects, to the report service.
 * Each public method logs the content and wraps it with PostRequest for its path. It then calls
 * the matching Retrofit Service method, built by HttpCoreApi, and subscribes on the io scheduler.
 * Results arrive as Observables, and any exception while building the service or the body is
 * returned as Observable.error rather than thrown.
 */
package com.dordeno.mobile.platform.report.api;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.report.api.model.AppsFlyerPushResponse;
import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;
import com.dordeno.mobile.platform.report.api.model.ExposeRespone;
import com.dordeno.mobile.platform.report.api.model.ReportCrashResponse;
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;
import com.dordeno.mobile.platform.util.LogUtil;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The report service's calls (attribution reports, exposure, change link, crash) over the HTTP
 * core; a failure while building a request comes back through the returned Observable.
 */
public class ReportApi {
    /**
     * Each path serves as the Retrofit POST path and as the key for createService and PostRequest,
     * so one constant keeps the three matched.
     */
    static final String VCM = "api/rest/report/vcm";
    static final String UAC = "api/rest/report/uac";
    static final String APPS_FLYER = "api/rest/report/appsflyer/push";
    static final String EXPOSURE = "api/rest/report/exposure";
    static final String CHANGE_LINK = "api/rest/report/changelink";
    static final String CRASH = "api/rest/report/crash";

    /**
     * Package-private and called only by the static wrappers below, so every caller gets the io
     * scheduler and the error wrapping.
     */
    interface Service {
        @POST(VCM)
        Observable<ReportVCMResponse> reportVcm(@Body RequestBody body);

        @POST(UAC)
        Observable<ReportUACResponse> reportUac(@Body RequestBody body);

        @POST(APPS_FLYER)
        Observable<AppsFlyerPushResponse> pushAppsFlyer(@Body RequestBody body);

        @POST(EXPOSURE)
        Observable<ExposeRespone> reportExposure(@Body RequestBody body);

        @POST(CHANGE_LINK)
        Observable<ChangeLinkResponse> changeLink(@Body RequestBody body);

        @POST(CRASH)
        Observable<ReportCrashResponse> reportCrash(@Body RequestBody body);
    }

    /**
     * Builds a new service for each request; nothing is cached.
     */
    private static Service service(String path) {
        return HttpCoreApi.createService(Service.class, path);
    }

    /**
     * Logs the full payload at debug level before PostRequest wraps it, so the log shows what each
     * report sent.
     */
    private static RequestBody body(String path, JSONObject content) throws Exception {
        LogUtil.d("DordeNoHttpCore", "ReportApi->" + path + "->content=" + content);
        return PostRequest.createBody(path, content);
    }

    public static Observable<ReportVCMResponse> reportVcm(JSONObject content) {
        try {
            // With no observeOn applied, emissions arrive on an io thread. The request is only
            // made once the Observable is subscribed.
            return service(VCM).reportVcm(body(VCM, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Build failures reach the subscriber through onError, the same way as network errors.
            return Observable.error(e);
        }
    }

    public static Observable<ReportUACResponse> reportUac(JSONObject content) {
        try {
            return service(UAC).reportUac(body(UAC, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<AppsFlyerPushResponse> pushAppsFlyer(JSONObject content) {
        try {
            return service(APPS_FLYER).pushAppsFlyer(body(APPS_FLYER, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ExposeRespone> reportExposure(JSONObject content) {
        try {
            return service(EXPOSURE).reportExposure(body(EXPOSURE, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ChangeLinkResponse> changeLink(JSONObject content) {
        try {
            return service(CHANGE_LINK).changeLink(body(CHANGE_LINK, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ReportCrashResponse> reportCrash(JSONObject content) {
        try {
            // As with the other reports, nothing is sent until someone subscribes, so a
            // fire-and-forget crash report still needs a subscriber.
            return service(CRASH).reportCrash(body(CRASH, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
