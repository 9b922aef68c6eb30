/*
 * Starts the media-source attribution SDK and reacts to its callbacks. SDK events are logged,
 * stamped with the home flag and the elapsed time, then passed to user-behaviour analytics. A
 * non-organic attribution marks home stats ready and stores its deep-link config in a shared
 * static field that MediaSrcServiceImpl reads. For an audience-buy user, the support config is
 * refreshed once. init() must run before any callback, because it sets the start time the events
 * measure from.
 */
package com.dordeno.vivacut.app.mediasource;

import android.app.Application;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.mediasource.AttributionListener;
import com.dordeno.mobile.platform.mediasource.MediaSourceSdk;
import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO;
import com.dordeno.mobile.platform.support.SupportConfigManager;
import com.dordeno.mobile.platform.support.SupportRefreshListener;
import com.dordeno.mobile.platform.viva_setting.VivaSettingModel;
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.HomeStats;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.jallarix.common.LogUtilsV2;

import java.util.HashMap;
import java.util.Map;

public class MediaSourceManager {
    private static Long startTime = 0L;
    public static volatile DeepLinkConfigVO deepLinkConfig;

    /**
     * One-shot guard: it is cleared only after a refresh has actually started, so later
     * attribution callbacks do not refresh again.
     */
    private static volatile boolean needsAttributionReport = true;
    /**
     * Written by setInHome and read inside the SDK event callback, where it is copied into each
     * event as "true" or "false".
     */
    private static boolean inHome = false;
    public static void setInHome(boolean b){
        inHome = b;
    }

    public static boolean onTicTokMediaSrcReady(Map<String, Object> attributionMap) {
        // The SDK's answer is not used, and this method returns true on every call.
        MediaSourceSdk.isAllowed(attributionMap);
        return true;
    }
    public static void init() {
        startTime = System.currentTimeMillis();
        Application context = AppHolder.getApplication();
        // The privacy flag is set before SDK init, so the SDK starts with the current agreement
        // state.
        MediaSourceSdk.setAllowCollectPrivacy(AppServiceHelper.hasAcceptAgreementIfNeed());
        MediaSourceSdk.init(context, AppServiceHelper.isNewUser(), new AttributionListener() {
            @Override
            public void onEvent(String label, HashMap<String, String> map) {
                LogUtilsV2.d("XYMediaSource onUserEvent eventId=" + label);
                for (String key : map.keySet()) {
                    LogUtilsV2.d("XYMediaSource onUserEvent " + key + "=" + map.get(key));
                }
                map.put("inhome", inHome+"");
                // Elapsed time since init() in tenths of a second, by integer division: 2350 ms
                // gives 23.
                map.put("timeCost", (System.currentTimeMillis() - startTime)/100 + "");
                UserBehaviourHelper.onKVEvent(label, map);
            }

            @Override
            public void onAttribution(AttributionResult result) {
                if (result != null && result.getAttribution() != Attribution.ORGANIC) {
                    if (needsAttributionReport && result.getAttribution().isAudienceBuyUser()) {
                        // When there is no device id yet, the guard stays set, so a later
                        // attribution callback can still trigger the refresh.
                        if (!TextUtils.isEmpty(DeviceHelper.getDeviceIdOrNull())) {
                            needsAttributionReport = false;
                            SupportConfigManager.invalidate();
                            // The new-user argument is true for a new user or when the agreement
                            // has not been accepted.
                            SupportConfigManager.refresh(DeviceCountry.getInstance().getCountryCode(),
                                    LocaleUtils.getDefaultLocale(), 3, result.getAttribution().getMediaSourceName(),
                                    AppServiceHelper.isNewUser() || !AppServiceHelper.hasAcceptAgreementIfNeed(),
                                    new SupportRefreshListener() {
                                        @Override
                                        public void onRefresh(int result) {
                                            //无论成功，失败都刷新
                                            AppConfigProxy.notifyObservers(result);
                                            IapRouter.fetchAllVipGoodsConfigs();
                                        }
                                    });
                        }

                    }
                    HomeStats.setSrcMediaReady(true);
                    // This field is overwritten on every non-organic result, even with null, so a
                    // later result without a config clears the one MediaSrcServiceImpl reads.
                    deepLinkConfig = result.getDeepLinkConfigVO();
                    if (null != deepLinkConfig) {
                        EditorRouter.onMediaVCMReady();
                    }
                }
            }

            @Override
            public void onDeepLink(DeepLinkAttribution deepLink) {

            }
        });

        VivaSettingModel settingModel = VivaSettingProvider.getSettingModel(context);
        // Calls the SDK with an empty map only when both nested media-source settings fields are
        // present.
        if (null != settingModel.mediaSource) {
            if (null != settingModel.mediaSource.tikTok) {
                HashMap<String, Object> map = new HashMap<>();
                MediaSourceSdk.isAllowed(map);
            }
        }
    }

}
