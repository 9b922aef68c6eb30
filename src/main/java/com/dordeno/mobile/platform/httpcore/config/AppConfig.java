package com.dordeno.mobile.platform.httpcore.config;

import com.dordeno.mobile.platform.httpmetrics.KvEventListener;

/**
 * What the app hands HttpCoreApi.init: product id, app key (a six-digit version followed by a
 * two-digit channel), flavor, debug and trace switches and the listener that receives the HTTP
 * metrics events.
 */
public class AppConfig {
    public int productId;
    public String appKey;
    public int appFlavorId;
    public boolean enableDebug;
    public boolean enableTrace;
    public KvEventListener eventListener;

    /**
     * The version part of the app key: its first six digits, or -1 when they are no number.
     */
    public int getAppKeyVersion() {
        try {
            return Integer.parseInt(appKey.substring(0, 6));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
