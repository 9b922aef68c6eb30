/*
 * Static entry point that forwards each call to the shared HttpCoreManager, so callers never hold
 * the manager themselves. init must run first: getContext and getAppConfig return what init stored
 * and give null before it. setCommonParams stores the parameters that getCommonParams reads back.
 * createService goes through the manager's lazily built ServiceFactory, while
 * createHttpClientBuilder hands straight to ClientFactory without the manager.
 */
package com.dordeno.mobile.platform.httpcore;

import android.content.Context;

import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.httpcore.config.CommonParams;
import com.dordeno.mobile.platform.httpmetrics.ClientFactory;
import com.dordeno.mobile.platform.httpmetrics.KvEventListener;
import com.dordeno.mobile.platform.cache.InfoCache;
import com.dordeno.mobile.platform.util.LogUtil;

import okhttp3.OkHttpClient;

public class HttpCoreApi {
    public static void init(Context context, AppConfig appConfig) {
        long start = System.currentTimeMillis();
        // The timing covers only the manager's init, and a repeated call still logs a time even
        // though the manager returns at once.
        HttpCoreManager.getInstance().init(context, appConfig);
        LogUtil.d("DordeNoHttpCore", "init cost=" + (System.currentTimeMillis() - start) + "ms");
    }

    public static void setCommonParams(CommonParams commonParams) {
        HttpCoreManager.getInstance().setCommonParams(commonParams);
    }

    /**
     * @param serviceClass Service的Class
     * @return Service的实例
     */
    public static synchronized <T> T createService(Class<T> serviceClass, String body) {
        // This overload always passes withExpiryTime true. Both overloads are synchronized on
        // HttpCoreApi, so calls made through them create the manager's ServiceFactory one at a
        // time.
        return HttpCoreManager.getInstance().createService(serviceClass, body, true);
    }

    /**
     * @param serviceClass Service的Class
     * @return Service的实例
     */
    public static synchronized <T> T createService(Class<T> serviceClass, String body, boolean withExpiryTime) {
        return HttpCoreManager.getInstance().createService(serviceClass, body, withExpiryTime);
    }


    public static CommonParams getCommonParams() {
        return HttpCoreManager.getInstance().getCommonParams();
    }

    public static InfoCache getTracker() {
        return HttpCoreManager.getInstance().getTracker();
    }

    public static Context getContext() {
        return HttpCoreManager.getInstance().getContext();
    }

    public static OkHttpClient.Builder createHttpClientBuilder(KvEventListener listener, String domain) {
        return ClientFactory.create(listener, domain);
    }

    public static AppConfig getAppConfig() {
        return HttpCoreManager.getInstance().getAppConfig();
    }
}
