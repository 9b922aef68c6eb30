package com.dordeno.jallarix.sdk.constant;

/**
 * Template ids of the effects the SDK puts on clips and effects.
 */
public final class AssetConstants {

    /** The parameter adjust effect (brightness, contrast ...): sub item 100 of an effect. */
    public static final Long CLIP_PARAM_ADJUST_EFFECT_ID = 0x4B00000000080002L;

    /** The colour curve effect: sub item 101 of an effect. */
    public static final Long COLOR_CURVE_EFFECT_ID = 0x040060000028002FL;

    private AssetConstants() {
    }
}
