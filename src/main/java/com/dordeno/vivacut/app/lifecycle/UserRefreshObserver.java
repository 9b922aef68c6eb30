/*
 * Reacts to device registration state changes by pushing the device id into analytics and
 * attribution, refreshing push tags and reloading remote support config. The refresh result is
 * fanned out through AppConfigProxy.notifyObservers, which reaches the AbTestConfigObserver
 * registered here. Any exception stops the remaining steps and is only printed.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.mediasource.MediaSourceSdk;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.support.SupportConfigManager;
import com.dordeno.mobile.platform.support.SupportRefreshListener;
import com.dordeno.vivacut.app.ub.UserBehaviorReporter;
import com.dordeno.vivacut.app.push.PushInitializer;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.device.DeviceObserver;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.UserBehaviorLog;

public class UserRefreshObserver extends DeviceObserver {

    @Override
    public void onStateChanged(int type) {
        String userId = null;
        long duid = DeviceHelper.getDuid();
        LogUtilsV2.d("type=" + type + ",userId=" + userId +
                ",duid=" + DeviceHelper.getDeviceIdOrNull() +
                ",duidLong=" + duid);
        try {
            // A duid of 0 or less skips the account update and the AppsflyerHelper user id.
            if (duid > 0) {
                UserBehaviorLog.updateAccount(userId, duid);
                AppsflyerHelper.setAppsflyerUserID(Long.toString(duid));
            }
            // MediaSourceSdk.report runs on every state change, whatever the duid.
            MediaSourceSdk.report();
            if (AppServiceHelper.isNewUser()) {
                UserBehaviorReporter.reportNewUser(AppHolder.getApplication());
            }

            PushInitializer.setPushTag(AppHolder.getApplication().getApplicationContext());
            LogUtilsV2.d("country=" + DeviceCountry.getInstance().getCountryCode() +
                    ",language=" + LocaleUtils.getDefaultLocale());
            // Registered before the refresh starts, so the onRefresh notification below can reach
            // it; a new observer is added on each state change.
            AppConfigProxy.registerAppConfigObserver(new AbTestConfigObserver());
            Attribution attribution = MediaSourceSdk.getAttribution();
            // Audience-buy users are reported as type 3, all others as 2.
            int gpUserType = attribution.isAudienceBuyUser() ? 3 : 2;
            SupportConfigManager.invalidate();

            // The flag passed just before the listener is true for new users or when
            // hasAcceptAgreementIfNeed is false.
            SupportConfigManager.refresh(
                    DeviceCountry.getInstance().getCountryCode(),
                    LocaleUtils.getDefaultLocale(),
                    gpUserType,
                    attribution.getMediaSourceName(), AppServiceHelper.isNewUser() ||
                            !AppServiceHelper.hasAcceptAgreementIfNeed(), new SupportRefreshListener() {
                        @Override
                        public void onRefresh(int flags) {
                            LogUtilsV2.d("onRefresh=type" + flags + "," + SupportConfigManager.getConfigSummary());
                            AppConfigProxy.notifyObservers(flags);
                            // Audience-buy users fetch VIP goods only after the config refresh;
                            // other users fetch them immediately below, without waiting.
                            if (attribution.isAudienceBuyUser()) {
                                IapRouter.fetchAllVipGoodsConfigs();
                            }
                        }
                    });

            if (!attribution.isAudienceBuyUser()) {
                IapRouter.fetchAllVipGoodsConfigs();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
