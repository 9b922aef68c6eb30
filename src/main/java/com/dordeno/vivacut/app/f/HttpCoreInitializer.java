/*
 * Configures the HTTP core at startup. It records the agreement state, registers the app identity
 * and an analytics listener, then installs a per-request callback. That callback fills in user,
 * device, country, language and target domain. The domain comes from resolveDomain, which reads
 * the RouteConfig URL maps each time a request is built. RouteConfig and the user center are
 * initialized last.
 */
package com.dordeno.vivacut.app.f;

import android.content.Context;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.httpcore.DomainConfig;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.httpcore.config.CommonParams;
import com.dordeno.mobile.platform.httpcore.config.RequestParams;
import com.dordeno.mobile.platform.httpmetrics.KvEventListener;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.device.RouteConfig;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class HttpCoreInitializer {

    public static void init(Context context) {
        agreementAccepted = AppPrefsKt.hasAcceptAgreementIfNeed();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = NumberUtils.parseInt(DeviceCountry.getInstance().getAppProductId());
        appConfig.appKey = AppKeyHelper.getFullAppkeyStr();
        // Only the VideStar flavor sets a flavor id; every other flavor keeps AppConfig's default.
        if (DeviceFlavor.VideStar.getFlavor().equals(DeviceHelper.getCurrentFlavor())) {
            appConfig.appFlavorId = 19;
        }
        appConfig.enableDebug = false;
        // HTTP core analytics events go to UserBehaviorLog with their own event id and parameters
        // unchanged.
        appConfig.eventListener = new KvEventListener() {
            @Override
            public void onKVEvent(String eventId, HashMap<String, String> hashMap) {
                UserBehaviorLog.onAliEvent(eventId, hashMap);
            }
        };
        HttpCoreApi.init(context, appConfig);
        HttpCoreApi.setCommonParams(new CommonParams() {
            @Override
            public RequestParams getRequestParams(String url) {
                RequestParams requestParams = new RequestParams();
                // The uid is set only when logged in and the user info exists, so a logged-out or
                // not yet loaded session sends no user id instead of dereferencing null.
                if (UserCenter.hasLogin() && UserCenter.getUserInfo() != null) {
                    requestParams.setUserId(UserCenter.getUserInfo().uid);
                }
                requestParams.setDeviceId(DeviceHelper.getDeviceIdOrNull());
                requestParams.setCountryCode(DeviceCountry.getInstance().getCountryCode());
                requestParams.setLanguage(LocaleUtils.getDefaultLocale());
                // Resolved per request URL, so each request sees the RouteConfig maps as they are
                // at that moment.
                DomainConfig domainConfig = resolveDomain(url);
                LogUtilsV2.d("prepareDomain=" + domainConfig.getDomain());
                requestParams.setDomain(domainConfig);
                return requestParams;
            }
        });
        RouteConfig.init();
        UserCenter.initUserCenter();
    }

    /**
     * Set from the agreement preference each time init runs.
     */
    public static boolean agreementAccepted;

    /**
     * Picks the base URL map by flavor: the dome flavor uses the big-China zone map, every other
     * flavor the zone base URLs. The log upload path gets the "ub" entry and any other URL the
     * "medi" entry. The match is exact, so "api/rest/log/upload?x=1" falls through to "medi".
     */
    private static DomainConfig resolveDomain(String url) {
        HashMap<String, String> zoneBaseUrlMap;
        if (DeviceHelper.isDomeFlavor()) {
            zoneBaseUrlMap = RouteConfig.getUrlMapForZone(Zone.ZONE_BIG_CHINA);
        } else {
            zoneBaseUrlMap = RouteConfig.getZoneBaseUrls();
        }
        if (url.equals("api/rest/log/upload")) {
            return new DomainConfig(zoneBaseUrlMap.get("ub"));
        }
        return new DomainConfig(zoneBaseUrlMap.get("medi"));
    }
}
