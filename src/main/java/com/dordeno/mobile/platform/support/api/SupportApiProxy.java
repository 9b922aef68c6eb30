/*
 * Builds each support request as a JSON object of its parameters, wraps it with
 * PostRequest.createBody under the call's path and sends it through a service HttpCoreApi creates
 * for that same path. The returned Observable is subscribed on the io scheduler, so the call runs
 * off the caller's thread once subscribed; the thread the results are observed on is left to the
 * caller.
 */
package com.dordeno.mobile.platform.support.api;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;
import com.dordeno.mobile.platform.support.api.model.AppContentResponse;
import com.dordeno.mobile.platform.support.api.model.AppInfoResponse;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.mobile.platform.util.LogUtil;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The support service over the HTTP core. As with the other platform APIs, a failure while
 * building a request comes back through the returned Observable, never thrown.
 */
public class SupportApiProxy {
    private static final String TAG = "SupportApiProxy";

    /**
     * Called on every request with the call's own path, so that path both names the endpoint in
     * SupportApi and is handed to HttpCoreApi.
     */
    private static SupportApi service(String path) {
        return HttpCoreApi.createService(SupportApi.class, path);
    }

    public static Observable<AppConfigResponse> getAppConfig(String countryCode, String lang, int userType,
                                                             String mediaSource, boolean isNewUser) {
        try {
            JSONObject content = new JSONObject();
            // putOpt leaves a key out when its value is null, so a null countryCode, lang or
            // mediaSource is absent from the body, while userType and isNewUser, as primitives,
            // are always sent.
            content.putOpt("countryCode", countryCode);
            content.putOpt("lang", lang);
            content.put("userType", userType);
            content.putOpt("mediaSource", mediaSource);
            content.put("isNewUser", isNewUser);
            return service(SupportApi.APP_CONFIG)
                    .getAppConfig(PostRequest.createBody(SupportApi.APP_CONFIG, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppConfig->e=" + e.getMessage(), e);
            // Handing the error to onError means SupportConfigManager.refresh treats a failure to
            // build the request like a network failure and reports the cached config or
            // FLAG_FAILED.
            return Observable.error(e);
        }
    }

    public static Observable<AppContentResponse> getAppContent(int type, long version) {
        try {
            JSONObject content = new JSONObject();
            content.put("type", type);
            content.put("version", version);
            return service(SupportApi.APP_CONTENT)
                    .getAppContent(PostRequest.createBody(SupportApi.APP_CONTENT, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppContent->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    /** channel may be null: then the default channel's version is asked. */
    public static Observable<AppInfoResponse> queryAppInfo(String channel, String countryCode, String lang) {
        try {
            JSONObject content = new JSONObject();
            // A null channel is dropped by putOpt, so the body then has no channel key at all.
            content.putOpt("channel", channel);
            content.putOpt("countryCode", countryCode);
            content.putOpt("lang", lang);
            return service(SupportApi.APP_INFO)
                    .getAppInfo(PostRequest.createBody(SupportApi.APP_INFO, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e(TAG, "queryAppInfo->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<BannerConfig> getBanner(String countryCode, String lang, int type, String action) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("countryCode", countryCode);
            content.putOpt("lang", lang);
            // type is a primitive and always sent; a null action is left out of the body like the
            // other strings.
            content.put("type", type);
            content.putOpt("action", action);
            return service(SupportApi.BANNER)
                    .getBanner(PostRequest.createBody(SupportApi.BANNER, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e(TAG, "getBanner->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<AppBrand> getAppBrand(String countryCode, String lang, String modelCode) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("countryCode", countryCode);
            content.putOpt("lang", lang);
            // modelCode picks the brand page; like countryCode and lang it is omitted when null.
            content.putOpt("modelCode", modelCode);
            return service(SupportApi.APP_BRAND)
                    .getAppBrand(PostRequest.createBody(SupportApi.APP_BRAND, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppBrand->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }
}
