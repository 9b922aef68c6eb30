package com.dordeno.mobile.platform.support.api;

import com.dordeno.mobile.platform.support.api.model.BannerConfig;

import io.reactivex.Observable;

/** The banners of one place of the app (action) for a country, language and banner type. */
public class BannerApi {

    public static Observable<BannerConfig> requestBanner(String countryCode, String lang, int type, String action) {
        return SupportApiProxy.getBanner(countryCode, lang, type, action);
    }
}
