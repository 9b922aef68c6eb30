/*
 * Configures the user-behavior logging library at startup. It picks an ali key pair by the current
 * flavor and packs it, with appkey channel values and an InitConfig, into a common-params map.
 * That map and an EnableConfig go to UserBehaviorLog.setInitParam. It then binds the device duid
 * as the account when the duid is positive. If the settings model's mLoggerEnable is on, it also
 * starts UbWebBootstrap.
 */
package com.dordeno.vivacut.app.ub;

import android.app.Application;

import com.garrato.analysis.mobile.usage.InitConfig;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.ubweb.UbWebBootstrap;
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.common.EnableConfig;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class UserBehaviorInitializer {
    public static void init(Application application) {
        String aliAppKey = "YOUR_ALI_APP_KEY";
        String aliSecret = "YOUR_ALI_SECRET";
        // Any flavor other than VMix and VideStar keeps the first key pair. The chosen aliAppKey
        // is reused below as config.aid.
        if(DeviceFlavor.VMix.getFlavor().equals(AppKeyHelper.getCurrentFlavor())){
            aliAppKey = "YOUR_ALI_APP_KEY_VMIX";
            aliSecret = "YOUR_ALI_SECRET_VMIX";
        }else if(DeviceFlavor.VideStar.getFlavor().equals(AppKeyHelper.getCurrentFlavor())){
            aliAppKey = "YOUR_ALI_APP_KEY_VIDESTAR";
            aliSecret = "YOUR_ALI_SECRET_VIDESTAR";
        }
        HashMap<String, Object> commonParams = new HashMap<>();
        commonParams.put("ali_appkey", aliAppKey);
        commonParams.put("ali_secret", aliSecret);
        commonParams.put("appkey_channel", AppKeyHelper.getFullAppkeyStr());
        commonParams.put("br_appid", "YOUR_BR_APP_ID");
        commonParams.put("br_channel", AppKeyHelper.getFullAppkeyStr());
        InitConfig config = new InitConfig();
        config.aid = aliAppKey;
        config.appKey = DeviceHelper.getAppkeyStr();
        String subChannel = DeviceHelper.getAppkeySuffix();
        config.channel = subChannel;

        config.appName = "VMix";
        // Integer.valueOf throws NumberFormatException on a non-numeric product id, and that would
        // end init before setInitParam is reached.
        config.versionCode = Integer.valueOf(DeviceCountry.getInstance().getAppProductId());
        config.debugMode = false;
        // The InitConfig is stored by reference, so changes made to it later are still seen
        // through "kaka_config".
        commonParams.put("kaka_config", config);

        // buildEnableConfig runs as argument evaluation before setInitParam. It sets
        // isAllowCollectPrivacy on the same InitConfig already in the map, so the library receives
        // the consent flag.
        UserBehaviorLog.setInitParam(
                application,
                commonParams,
                buildEnableConfig(config)
        );
        UserBehaviorLog.setDebugMode(false);

        // A failure reading the duid or updating the account is caught here, so the logger setup
        // below still runs. A duid of 0 or below skips account binding. The user id is null here,
        // while UserBehaviourImpl.updateAccount passes the UserCenter uid.
        try {
            long duidLong = DeviceHelper.getDuid();
            if (duidLong > 0) {
                UserBehaviorLog.updateAccount(null, duidLong);
                AppsflyerHelper.setAppsflyerUserID(Long.toString(duidLong));
                LogUtilsV2.d("updateAccount userId=" + null + ",duidLong=" + duidLong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initWithKey runs before initAsync, and logger debug is switched on only in this branch.
        if (VivaSettingProvider.getSettingModel(AppHolder.getApplication()).mLoggerEnable) {
            UbWebBootstrap.initWithKey(
                    AppHolder.getApplication(),
                    AppVersion.getVersionName(),
                    NumberUtils.parseInt(DeviceCountry.getInstance().getAppProductId())
            );
            UserBehaviorLog.setLoggerDebug(true);
            UbWebBootstrap.initAsync(AppHolder.getApplication());
        }
    }

    /**
     * Returns an EnableConfig built from the agreement flag, which also sets the facebook switch.
     * It writes the same flag into the InitConfig argument as a side effect. Kaka analysis is
     * enabled whether or not the user agreed.
     */
    private static EnableConfig buildEnableConfig(InitConfig initConfig) {
        boolean hasAgree = AppServiceHelper.hasAcceptAgreementIfNeed();

        EnableConfig config = new EnableConfig(hasAgree);
        config.enableKakaAnalysis = true;
        initConfig.isAllowCollectPrivacy = hasAgree;
        config.enableFaceBook = hasAgree;
        return config;
    }
}
