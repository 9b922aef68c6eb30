package com.dordeno.jallarix.sdk.config;

/**
 * Switches of the editing SDK.
 */
public final class SdkConfig {

    /** Whether imported clips have their digital watermark read (off unless the app turns it on). */
    public static boolean waterMarkEnabled = false;

    private SdkConfig() {
    }
}
