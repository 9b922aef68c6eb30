/*
 * Holds in static fields what GdprManager.init passes through set. Until then every getter returns
 * zero or null, and isInitialized turns true on the first set and stays true.
 */
package com.dordeno.mobile.component.gdpr;

/**
 * What {@link GdprManager#init} was given: product, application name, the consent page and the listener
 * of the component's events.
 */
public class GdprConfig {

    private static int productId;
    private static String appName;
    private static String agreementUrl;
    private static GdprStatisticsListener statisticsListener;
    private static boolean initialized;

    /**
     * Callable only from this package; a later call replaces every value at once.
     */
    static void set(int product, String name, String url, GdprStatisticsListener listener) {
        productId = product;
        appName = name;
        agreementUrl = url;
        statisticsListener = listener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getProductId() {
        return productId;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAgreementUrl() {
        return agreementUrl;
    }

    public static GdprStatisticsListener getStatisticsListener() {
        return statisticsListener;
    }
}
