package com.dordeno.mobile.component.utils;

/**
 * What the modules show from this package: the application hands in, once at start
 * ({@link AppHolder#initModule(int)}), the string shown when the network is off.
 */
public class DisplayConfig {

    private static int networkInactiveTip;

    public static void init(int networkInactiveTipRes) {
        networkInactiveTip = networkInactiveTipRes;
    }

    /**
     * The string resource of the "network inactive" tip, 0 before init.
     */
    public static int getNetworkInactiveTip() {
        return networkInactiveTip;
    }
}
