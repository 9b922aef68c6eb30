/*
 * Retrofit interface of the support service: each call posts one request body to its path and
 * returns the decoded answer as an Observable, and SupportApiProxy passes the same path constant
 * both to service creation and to the body.
 */
package com.dordeno.mobile.platform.support.api;

import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;
import com.dordeno.mobile.platform.support.api.model.AppContentResponse;
import com.dordeno.mobile.platform.support.api.model.AppInfoResponse;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The support service's calls (app config, app content, app version, banners, brand pages). */
interface SupportApi {
    String APP_CONFIG = "api/rest/support/appConfig";
    String APP_CONTENT = "api/rest/support/appContent";
    String APP_INFO = "api/rest/support/appInfo";
    String BANNER = "api/rest/support/banner";
    String APP_BRAND = "api/rest/support/appBrand";

    /**
     * Retrofit annotations need compile-time constants, so the paths are fields of this interface,
     * where they are implicitly public static final.
     */
    @POST(APP_CONFIG)
    Observable<AppConfigResponse> getAppConfig(@Body RequestBody body);

    @POST(APP_CONTENT)
    Observable<AppContentResponse> getAppContent(@Body RequestBody body);

    @POST(APP_INFO)
    Observable<AppInfoResponse> getAppInfo(@Body RequestBody body);

    @POST(BANNER)
    Observable<BannerConfig> getBanner(@Body RequestBody body);

    @POST(APP_BRAND)
    Observable<AppBrand> getAppBrand(@Body RequestBody body);
}
