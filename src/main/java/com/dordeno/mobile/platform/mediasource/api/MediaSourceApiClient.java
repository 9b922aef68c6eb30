/*
 * Wraps the MediaSourceApi endpoints for callers. Each post method logs its payload, then builds
 * the service and the body through HttpCoreApi and PostRequest, and runs the request on the io
 * scheduler. Exceptions thrown while the service or body is built become an error stream rather
 * than being thrown. reportSourceWithKey first builds its payload with buildReportJson on an io
 * thread, then chains into postSourceReport. buildReportJson reads the shared HttpCoreApi context
 * and the MediaSourceManager.allowCollectPrivacy flag.
 */
package com.dordeno.mobile.platform.mediasource.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import com.dordeno.mobile.platform.fingerprint.DeviceFingerprint;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.mediasource.MediaSourceManager;
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper;
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;
import com.dordeno.mobile.platform.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端请求方法封装
 */

public class MediaSourceApiClient {
    /**
     * Put at the start of each log message in this class, ahead of the endpoint path.
     */
    private static final String TAG = "b";

    /**
     * Any exception while creating the service or the body is logged and handed back through Single.aI
     * rather than thrown to the caller.
     */
    public static Single<ReportThirdtResponse> postLinkRecord(JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->api/rest/drc/link/record->content=" + content);
        try {
            // The same path string goes to createService, to createBody and to the annotation in
            // MediaSourceApi. Changing an endpoint means keeping all three in step.
            return HttpCoreApi.createService(MediaSourceApi.class, "api/rest/drc/link/record")
                    .reportLinkRecord(PostRequest.createBody("api/rest/drc/link/record", content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", TAG + "->api/rest/drc/link/record->e=" + e.getMessage(), e);
            return Single.error(e);
        }
    }


    /**
     * 一个字段key，一个字段json
     */
    public static Observable<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse> reportSourceWithKey(final String key, final String json) {
        // buildReportJson runs inside subscribe, so the device reads happen on the io thread when
        // a subscriber arrives, not when reportSourceWithKey is called. An exception thrown there
        // reaches the subscriber as onError.
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject jsonObject = buildReportJson(key, json);
                emitter.onNext(jsonObject);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<JSONObject, ObservableSource<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse>>() {
                    @Override
                    public ObservableSource<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse> apply(JSONObject json) throws Exception {
                        return postSourceReport(json);
                    }
                });
    }

    /**
     * The toString call sits outside the try, so a null content throws straight to the caller
     * instead of becoming Observable.error.
     */
    public static Observable<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse> postSourceReport(JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->api/rest/drc/sourceReport->content=" + content.toString());
        try {
            return HttpCoreApi.createService(MediaSourceApi.class, "api/rest/drc/sourceReport")
                    .reportSource(PostRequest.createBody("api/rest/drc/sourceReport", content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", TAG + "->api/rest/drc/sourceReport->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    /**
     * Builds the report body. The channel is added as a key only when both arguments are
     * non-empty. For "tiktok" (exact, case-sensitive) the value is parsed as a nested object, so
     * "{\"a\":1}" becomes {"tiktok":{"a":1}}. For any other channel it stays a string: "google"
     * gives {"google":"{\"a\":1}"}. Invalid JSON for tiktok only drops that key. The uaIp and
     * deviceInfo blocks are added in every case.
     */
    public static JSONObject buildReportJson(String channel, String json) {
        JSONObject finalJson = new JSONObject();
        // The context is read up front, and getPackageName is later called on it, so HttpCoreApi
        // must already hold a non-null context.
        Context ctx = HttpCoreApi.getContext();
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(json)) {
            if(channel.equals("tiktok")){
                try {
                    finalJson.put(channel, new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    finalJson.put(channel, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // If a put fails partway through, the fields added so far stay in place and the partly
        // built object is still returned.
        try {
            JSONObject uaIpJson = new JSONObject();
            uaIpJson.put("system", "Android");
            uaIpJson.put("systemVersion", Build.VERSION.RELEASE);
            uaIpJson.put("deviceName", Build.BRAND + " " + Build.MODEL);
            finalJson.put("uaIp", uaIpJson);

            JSONObject deviceInfoJson = new JSONObject();
            deviceInfoJson.put("bundleId", ctx.getPackageName());
            // With privacy collection off, deviceInfo carries only bundleId.
            if (MediaSourceManager.allowCollectPrivacy) {
                String idfa = AdIdHelper.getAdId(ctx);
                // androidId is sent only when an ad id was found. The fingerprint uuid is added
                // whenever collection is allowed, even when the ad id is empty.
                if (!TextUtils.isEmpty(idfa)) {
                    deviceInfoJson.put("idfa", idfa);
                    deviceInfoJson.put("androidId", AdIdHelper.getAndroidId(ctx));
                }
                deviceInfoJson.put("uuid", DeviceFingerprint.getFingerprint(ctx));
            }
            finalJson.put("deviceInfo", deviceInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalJson;
    }

    public static Single<com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse> postHwReport(JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->/api/rest/drc/hw->content=" + content);
        try {
            return HttpCoreApi.createService(MediaSourceApi.class, "/api/rest/drc/hw")
                    .reportHw(PostRequest.createBody("/api/rest/drc/hw", content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", TAG + "->/api/rest/drc/hw->e=" + e.getMessage(), e);
            return Single.error(e);
        }
    }

}
