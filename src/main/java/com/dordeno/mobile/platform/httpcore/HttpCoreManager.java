/*
 * Process-wide holder for the context, app config, common params, event listener and tracker used
 * by the HTTP layer, created lazily with double-checked locking. init acts on its first call only:
 * it records the context and config, sets the static DEBUG flag from the trace switch, validates
 * the app key, then initialises the tracker and PlatformUtils. The ServiceFactory is built on the
 * first createService call and reused after that.
 */
package com.dordeno.mobile.platform.httpcore;

import android.content.Context;

import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.httpcore.config.CommonParams;
import com.dordeno.mobile.platform.httpmetrics.KvEventListener;
import com.dordeno.mobile.platform.cache.InfoCache;
import com.dordeno.mobile.platform.util.PlatformUtils;

public class HttpCoreManager {

    public static boolean DEBUG = false;

    private volatile boolean initialized;

    private Context mContext;
    private CommonParams commonParams;
    private InfoCache tracker;

    private KvEventListener listener;
    private volatile static HttpCoreManager instance;
    private ServiceFactory serviceFactory;
    private AppConfig appConfig;

    public HttpCoreManager() {
        this.initialized = false;
        this.tracker = new InfoCache();
    }

    static HttpCoreManager getInstance() {
        if (instance == null) {
            synchronized (HttpCoreManager.class) {
                if (instance == null) {
                    instance = new HttpCoreManager();
                }
            }
        }
        return instance;
    }

    CommonParams getCommonParams() {
        return commonParams;
    }

    void init(Context context, AppConfig appConfig) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.mContext = context;
        HttpCoreManager.DEBUG = appConfig.enableTrace;
        this.appConfig = appConfig;
        // The key must be exactly 8 characters, and its version from getAppKeyVersion must have
        // six digits, 100000 to 999999; for example 99999 or 1000000 throws.
        if (appConfig.appKey.length() != 8) {
            throw new IllegalArgumentException("AppKey length wrong");
        }
        int appVersion = this.appConfig.getAppKeyVersion();
        if (appVersion < 100000 || appVersion > 999999) {
            throw new IllegalArgumentException("Illegal AppKey version(" + appVersion + "),must >= 100000 && <= 999999 ");
        }
        this.listener = appConfig.eventListener;

        // The tracker and PlatformUtils get the context only after both key checks pass, so a
        // rejected config leaves them uninitialised.
        this.tracker.init(context);
        PlatformUtils.init(context);
    }

    /**
     * @param serviceClass Service的Class
     * @return Service的实例
     */
    <T> T createService(Class<T> serviceClass, String body, boolean withExpiryTime) {
        // This method has no lock of its own; the synchronized HttpCoreApi wrappers keep
        // concurrent callers from building two factories.
        if (null == serviceFactory) {
            serviceFactory = new ServiceFactory();
        }
        return serviceFactory.createService(serviceClass, body, withExpiryTime);
    }

    void setCommonParams(CommonParams commonParams) {
        this.commonParams = commonParams;
    }

    InfoCache getTracker() {
        return tracker;
    }

    KvEventListener getListener() {
        return listener;
    }

    Context getContext() {
        return mContext;
    }

    AppConfig getAppConfig() {
        return appConfig;
    }
}
