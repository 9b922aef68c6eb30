package com.dordeno.jallarix.sdk.constants;

/**
 * Where effects' layer ids start: an effect added to an empty group gets its group id x 10000
 * (EffectAddCommand), so audio ids count from the music group's (1) and picture ids from the text
 * group's (3); the timeline's lane of an effect is its id above its base.
 */
public final class LayerConstants {

    public static final float AUDIO_LAYER_BASE = 10000f;

    public static final float VISUAL_LAYER_BASE = 30000f;

    private LayerConstants() {
    }
}
