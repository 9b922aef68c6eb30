/*
 * Holds the key names of UI-related AB-test config entries.
 */
package com.dordeno.vivacut.router.testabconfig;

public class TestABConfigKeys {
    public static class UiKeys {
        public static String tipShowOrNot = "tip_show_or_not";
        public static String landingPage = "landing_page";
        public static String shareUnlockSwitcher = "share_unlock_switcher";
    }
}
