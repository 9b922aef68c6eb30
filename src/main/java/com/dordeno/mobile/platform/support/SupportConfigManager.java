package com.dordeno.mobile.platform.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;
import com.dordeno.mobile.platform.util.LogUtil;

import java.util.Arrays;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Holds the app's remote config (A/B tags, user powers, efficacy switches). The last good answer
 * is kept on disk and used until a refresh brings a new one; invalidate drops it.
 */
public class SupportConfigManager {
    /** The refresh failed; the config is what it was. */
    public static final int FLAG_FAILED = 0;
    /** The config came from the disk cache. */
    public static final int FLAG_CACHE = 1;
    /** The config is fresh from the server. */
    public static final int FLAG_SERVER = 2;

    private static final String KEY = "api/rest/support/appConfig";
    private static volatile AppConfigResponse config;
    private static volatile boolean cacheRead;

    public static AppConfigResponse getConfig() {
        if (config == null && !cacheRead) {
            cacheRead = true;
            String json = HttpCoreApi.getTracker().getInfo(KEY);
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = new Gson().fromJson(json, AppConfigResponse.class);
                } catch (Exception e) {
                    LogUtil.e("SupportConfigManager", "cache", e);
                }
            }
        }
        return config;
    }

    /** Drops the config in memory and on disk. */
    public static void invalidate() {
        config = null;
        cacheRead = true;
        HttpCoreApi.getTracker().getPrefs(KEY).remove("info");
    }

    /**
     * Asks the server for the config of this country, language, user type, media source and
     * new-user state; the listener is told at the end, on success and on failure.
     */
    public static void refresh(String countryCode, String lang, int userType, String mediaSource,
                               boolean isNewUser, final SupportRefreshListener listener) {
        SupportApiProxy.getAppConfig(countryCode, lang, userType, mediaSource, isNewUser)
                .subscribe(new Observer<AppConfigResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AppConfigResponse response) {
                        int flags = FLAG_FAILED;
                        if (response != null && response.success && response.data != null) {
                            config = response;
                            cacheRead = true;
                            HttpCoreApi.getTracker().saveInfo(KEY, new Gson().toJson(response));
                            flags = FLAG_SERVER;
                        }
                        if (listener != null) {
                            listener.onRefresh(flags);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("SupportConfigManager", "refresh", e);
                        if (listener != null) {
                            listener.onRefresh(getConfig() != null ? FLAG_CACHE : FLAG_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** A short text of the config held, for logs. */
    public static String getConfigSummary() {
        AppConfigResponse current = getConfig();
        if (current == null || current.data == null) {
            return "config=null";
        }
        return "abTagList=" + current.data.abTagList
                + ",userPowerList=" + Arrays.toString(current.data.userPowerList)
                + ",efficacyList=" + current.data.efficacyList;
    }
}
