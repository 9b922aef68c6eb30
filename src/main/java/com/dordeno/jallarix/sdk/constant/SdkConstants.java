package com.dordeno.jallarix.sdk.constant;

/**
 * Constants of the SDK's text side.
 */
public final class SdkConstants {

    /** The font of a text that has none chosen: empty, so the engine's own default font draws it. */
    public static final String DEFAULT_FONT_PATH = "";

    private SdkConstants() {
    }
}
