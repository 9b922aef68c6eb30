package com.dordeno.jallarix.sdk.constants;

/**
 * Spacing of effects' layer ids: effects added in one go are layerIdStep apart, and effects pushed
 * above others move up by layerIdShift.
 */
public final class EffectLayerConstants {

    public static final float layerIdStep = 1f;

    public static final int layerIdShift = 1;

    private EffectLayerConstants() {
    }
}
