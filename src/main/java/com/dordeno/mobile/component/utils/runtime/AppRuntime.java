package com.dordeno.mobile.component.utils.runtime;

/**
 * Questions about the application's runs, answered from the runtime store.
 */
public class AppRuntime {

    /**
     * Whether the application has not started more than launchTimes times (the current start counted).
     */
    public static boolean isFirstLaunch(int launchTimes) {
        return AppConstants.getAppRunTimes() <= launchTimes;
    }
}
