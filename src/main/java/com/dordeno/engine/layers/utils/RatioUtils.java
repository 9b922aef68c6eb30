/*
 * Snaps a width-to-height ratio to the nearest common aspect preset, and turns a ratio into a
 * stream size whose short side is fixed by HD support.
 */
package com.dordeno.engine.layers.utils;

import com.dordeno.engine.layers.device.support.HdCapabilityProbe;
import com.dordeno.engine.layers.entity.VeMSize;

public class RatioUtils {
    private static final float RATIO_16V9 = 1.7777778f;
    private static final float RATIO_1V1 = 1.0f;
    private static final float RATIO_235V1 = 2.35f;
    private static final float RATIO_2V1 = 2.0f;
    private static final float RATIO_3V4 = 0.75f;
    private static final float RATIO_4V3 = 1.3333334f;
    private static final float RATIO_4V5 = 0.8f;
    private static final float RATIO_9V16 = 0.5625f;

    public static float getClipRatio(VeMSize veMSize) {
        if (veMSize == null) {
            return -1.0f;
        }
        // A zero height gives an infinite or NaN ratio, which matches no preset and is returned
        // unchanged.
        float ratio = (veMSize.width * 1.0f) / veMSize.height;
        // Presets are tried in this order with a 0.04 tolerance and the first match wins, so
        // 0.775, which is within reach of both 3:4 and 4:5, returns 0.75.
        if (isBothFloatEqual(ratio, RATIO_1V1, 0.04f)) {
            return RATIO_1V1;
        }
        if (isBothFloatEqual(ratio, RATIO_3V4, 0.04f)) {
            return RATIO_3V4;
        }
        if (isBothFloatEqual(ratio, RATIO_4V3, 0.04f)) {
            return RATIO_4V3;
        }
        if (isBothFloatEqual(ratio, RATIO_4V5, 0.04f)) {
            return RATIO_4V5;
        }
        if (isBothFloatEqual(ratio, RATIO_16V9, 0.04f)) {
            return RATIO_16V9;
        }
        if (isBothFloatEqual(ratio, RATIO_9V16, 0.04f)) {
            return RATIO_9V16;
        }
        if (isBothFloatEqual(ratio, RATIO_2V1, 0.04f)) {
            return RATIO_2V1;
        }
        if (isBothFloatEqual(ratio, RATIO_235V1, 0.04f)) {
            return RATIO_235V1;
        }
        return ratio;
    }

    public static VeMSize getRatioStreamSize(float ratio) {
        float absRatio = Math.abs(ratio);
        // Ratios up to 1 are portrait or square, so the width is fixed and the height derived; the
        // cast truncates, so 480 / 0.5625 = 853.33 gives 480x853.
        if (absRatio <= 1.0f) {
            if (HdCapabilityProbe.isHD1080pSupport()) {
                return new VeMSize(720, (int) (720.0f / absRatio));
            }
            return new VeMSize(480, (int) (480.0f / absRatio));
        }
        if (HdCapabilityProbe.isHD1080pSupport()) {
            return new VeMSize((int) (absRatio * 720.0f), 720);
        }
        return new VeMSize((int) (absRatio * 480.0f), 480);
    }

    private static boolean isBothFloatEqual(float a, float b, float tolerance) {
        return Math.abs(a - b) < tolerance;
    }
}
