/*
 * Static entry points over the AB-test config service, each looking the service up afresh, reading
 * one key and turning it into a flag or a number. When no service is returned, each query method
 * falls back to its own fixed answer. Two of them answer false outright for the VMix flavor before
 * any lookup.
 */
package com.dordeno.vivacut.router.testabconfig;

import android.app.Application;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.vivacut.router.device.DeviceHelper;

public class TestABConfigHelper {

    public static void initTestABConfig(Application application, boolean isInternalResourceVersion) {
        ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
        if (iTestABConfigService != null) {
            iTestABConfigService.init(application, isInternalResourceVersion);
        }
    }

    /**
     * 获取 Int 的配置
     */
    public static int getConfigInt(String key) {
        ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
        // Without a service the result is 0.
        if (iTestABConfigService == null) {
            return 0;
        }
        return iTestABConfigService.getABConfigInt(key);
    }

    public static boolean isHomePageEnabled() {
        if (DeviceHelper.isVMixFlavor()) {
            return false;
        }
        // A failure in the lookup or the read falls through to true, so the home page stays on
        // unless the config says otherwise.
        try {
            ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
            if (iTestABConfigService != null) {
                // The default of 1 keeps the page enabled for a missing key, and any other stored
                // value, such as 0 or 2, disables it.
                int result = iTestABConfigService.getABConfigInt("Home_page", 1);
                return result == 1;
            }
        } catch (Exception exception) {
        }
        return true;
    }

    public static boolean isVersionUpgradeNeeded() {
        if (DeviceHelper.isVMixFlavor()) {
            return false;
        }
        try {
            ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
            if (iTestABConfigService == null) {
                return false;
            }
            int testValue = iTestABConfigService.getABConfigInt("Version_Upgrade");
            // The key holds a target version code, so a value of 120 with installed code 118 asks
            // for an upgrade, while 118 or below does not.
            return testValue > AppVersion.getVersionCode();
        } catch (Exception exception) {
        }
        return false;
    }

    public static boolean isGalleryAddVideoLogicEnabled() {
        ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
        if (iTestABConfigService == null) {
            return false;
        }
        // A missing key reads as 1, so the logic is on unless configured off, and with no service
        // it is off.
        int abValue = iTestABConfigService.getABConfigInt("gallery_add_video_logic", 1);
        return abValue == 1;
    }

    public static boolean isRestrictionUser() {
        ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
        if (iTestABConfigService == null) {
            return false;
        }
        int abValue = iTestABConfigService.getABConfigInt("free_to_use_Switch");
        // Only an exact 1 marks a restricted user.
        return abValue == 1;
    }

    public static int getFreeToUseMission() {
        ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
        // Without a service the mission falls back to 1, and otherwise the raw config value is
        // returned unchanged.
        if (iTestABConfigService == null) {
            return 1;
        }
        int abValue = iTestABConfigService.getABConfigInt("free_to_use_mission");
        return abValue;
    }

    public static boolean isRateDialogStyleTwo() {
        ITestABConfigService iTestABConfigService = ComponentManager.getComponent(ITestABConfigService.class);
        if (iTestABConfigService == null) {
            return true;
        }
        // The default of 2 makes style two the answer for a missing key, matching the no-service
        // answer above.
        int abValue = iTestABConfigService.getABConfigInt("rate_dialog_style",2);
        return abValue == 2;
    }

}
