/*
 * Starts two SDKs at launch, first the API core and then HTTP metrics tracing. The API core gets
 * product id, app key, a user info provider and a log callback. Tracing reports through
 * UserBehaviorLog, the same event path HttpCoreInitializer uses. API log entries come back through
 * ApiRequestListener into onApiEvent.
 */
package com.dordeno.vivacut.app.f;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.LanguageUtils;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.httpmetrics.KvEventListener;
import com.dordeno.mobile.platform.httpmetrics.TraceSupport;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.apicore.ApiCoreHelper;
import com.dordeno.jallarix.apicore.ApiLogEntry;
import com.dordeno.jallarix.apicore.UserInfoProvider;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class SdkInitializer {

    public static void init(Application application) {
        initApiCore(application);

        initHttpMetrics();
    }

    private static void initApiCore(Application application) {
        // The product id is passed to the API core as a string here, but parsed to an int for the
        // trace config below.
        com.dordeno.jallarix.apicore.ApiConfig.getInstance().setProductId(
                com.dordeno.vivacut.device.DeviceCountry.getInstance().getAppProductId());
        com.dordeno.jallarix.apicore.ApiConfig.getInstance().setAppKey(
                com.dordeno.vivacut.device.AppKeyHelper.getFullAppkeyStr());
        ApiCoreHelper.init(application);
        // The provider identifies requests only by device id and language; user id, account and
        // token are always returned as null.
        ApiCoreHelper.setUserInfoProvider(new UserInfoProvider() {

            @Override
            public String getDeviceId() {
                return DeviceHelper.getDeviceIdOrNull();
            }

            @Override
            public String getUserId() {
                return null;
            }

            @Override
            public String getUserAccount() {
                return null;
            }

            @Override
            public String getUserToken() {
                return null;
            }

            @Override
            public String getLanguage() {
                return LanguageUtils.getLanguage();
            }
        });
        // Uses the shared ApiRequestListener instance, which forwards each entry to onApiEvent in
        // this class.
        ApiCoreHelper.setApiLogCallback(ApiRequestListener.instance);
    }

    static void onApiEvent(ApiLogEntry entry) {
    }

    private static void initHttpMetrics() {
        TraceSupport.TraceConfig traceConfig = new TraceSupport.TraceConfig();
        // The trace appName is filled with the device id, and appKey below with the install
        // channel, not with the app key used for the API core.
        traceConfig.appName = DeviceHelper.getDeviceIdOrNull();
        traceConfig.appId = NumberUtils.parseInt(
                com.dordeno.vivacut.device.DeviceCountry.getInstance().getAppProductId());
        traceConfig.appKey = com.dordeno.vivacut.device.ChannelHelper
                .getChannel(AppHolder.getApplication());
        traceConfig.reporter = new KvEventListener() {
            @Override
            public void onKVEvent(String eventId, HashMap<String, String> hashMap) {
                UserBehaviorLog.onAliEvent(eventId, hashMap);
            }
        };
        TraceSupport.init(AppHolder.getApplication(), traceConfig);
    }
}
