/*
 * Reads a test media-source setting when initialize runs and maps its type string to an
 * Attribution. It notifies the listener once straight away. If a vcmId is set, it reports that id
 * after 500 ms and notifies the listener again with the deep-link config from the response. All
 * state lives in static fields shared by initialize, reportVcm and getAttribution. reportVcm
 * depends on initialize having set mediaSource.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.mediasource.AttributionListener;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.mediasource.util.NumberParser;
import com.dordeno.mobile.platform.report.api.ReportApi;
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;
import com.dordeno.mobile.platform.viva_setting.TestMediaSource;
import com.dordeno.mobile.platform.viva_setting.VivaSettingModel;
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionManager {

    private static TestMediaSource mediaSource;
    private static AttributionListener listener;
    /**
     * Starts as ORGANIC. An unrecognised type leaves the current value unchanged, and that value
     * is still passed to the listener.
     */
    private static Attribution attribution = Attribution.ORGANIC;

    public static void initialize(Context context, AttributionListener listener) {
        AttributionManager.listener = listener;
        // When the settings model is null, mediaSource keeps its earlier value (null on a first
        // call), so isEnabled returns false.
        VivaSettingModel vivaSettingModel = VivaSettingProvider.getSettingModel(context);
        if (vivaSettingModel != null) {
            mediaSource = vivaSettingModel.mediaSource;
        }
        // isEnabled runs first and checks mediaSource for null before .type is read. Swapping the
        // two operands would throw on a null source.
        if (!isEnabled() || "organic".equals(mediaSource.type)) {
            return;
        }
        // Every comparison is exact and case-sensitive: "Tiktok" matches, while "TikTok" falls
        // through with no match.
        if ("FaceBook".equals(mediaSource.type)) {
            attribution = Attribution.Facebook;
        } else if ("DouYin".equals(mediaSource.type)) {
            attribution = Attribution.DouYin;
        } else if ("KuaiShou".equals(mediaSource.type)) {
            attribution = Attribution.KuaiShou;
        } else if ("Tiktok".equals(mediaSource.type)) {
            attribution = Attribution.TikTok;
        } else if ("UAC".equals(mediaSource.type)) {
            attribution = Attribution.UAC;
        } else if ("Firebase".equals(mediaSource.type)) {
            attribution = Attribution.Firebase;
        } else if ("LinkedME".equals(mediaSource.type)) {
            attribution = Attribution.Linkedme;
        }
        AttributionResult attributionResult = new AttributionResult();
        attributionResult.setAttribution(attribution);
        // The listener is called even for unmatched types. A null listener passed to initialize
        // throws here.
        AttributionManager.listener.onAttribution(attributionResult);
        // Without a vcmId nothing is reported, and the listener gets only this first callback.
        if (TextUtils.isEmpty(mediaSource.vcmId)) {
            return;
        }
        Log.d("XYMediaSource", "MediaSourceTest sAttribution = " + attribution);
        Log.d("XYMediaSource", "MediaSourceTest vcmId = " + mediaSource.vcmId);
        //延迟
        io.reactivex.Completable.complete()
                .delay(500, TimeUnit.MILLISECONDS)
                .doOnEvent(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // doOnEvent fires once the delayed Completable completes, with a null
                        // error. delay defaults to the computation scheduler, so reportVcm starts
                        // from that thread.
                        reportVcm(attributionResult);
                    }
                })
                .subscribe();
    }


    /**
     * Posts {"vcmId": ...}. Only a successful response with data makes a second listener call, on
     * the same AttributionResult, which now carries the config. Errors are only logged.
     */
    public static void reportVcm(final AttributionResult attributionResult) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("vcmId", mediaSource.vcmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportApi.reportVcm(jo).subscribe(new io.reactivex.Observer<ReportVCMResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable b) {

            }

            @Override
            public void onNext(ReportVCMResponse reportVCMResponse) {
                Log.d("XYMediaSource", "MediaSourceTest reportVCMResponse = " + new Gson().toJson(reportVCMResponse));
                if (reportVCMResponse.success && reportVCMResponse.data != null) {
                    DeepLinkConfigVO deepLinkResponse = new DeepLinkConfigVO();
                    // The vcmId comes from the local setting at response time, not from the
                    // response body.
                    deepLinkResponse.vcmId = NumberParser.INSTANCE.toIntOrZero(mediaSource.vcmId);
                    deepLinkResponse.todocode = reportVCMResponse.data.todocode;
                    deepLinkResponse.todocontent = reportVCMResponse.data.todocontent;
                    deepLinkResponse.extra = reportVCMResponse.data.extra;
                    attributionResult.setDeepLinkConfigVO(deepLinkResponse);

                    listener.onAttribution(attributionResult);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("XYMediaSource", "MediaSourceTest onError = ", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns false when there is no source, when its type is empty, or when the type is
     * "turn-off".
     */
    public static boolean isEnabled() {
        return mediaSource != null && !TextUtils.isEmpty(mediaSource.type) && !"turn-off".equals(mediaSource.type);
    }

    public static Attribution getAttribution() {
        return attribution;
    }
}
