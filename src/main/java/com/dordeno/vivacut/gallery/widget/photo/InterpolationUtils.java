/*
 * Static float helpers that map between a delta and a value with linear formulas in min, max and
 * range; valueFromDelta and deltaFromValue undo each other whenever range is non-zero.
 */
package com.dordeno.vivacut.gallery.widget.photo;

public class InterpolationUtils {
    public static float valueFromDelta(float delta, float min, float max, float range) {
        // For example, min 2, max 5, range 3 and delta 4 give 2 - 3*(5-4) = -1, and
        // deltaFromValue(-1, 2, 5, 3) gives 5 - (2+1)/3 = 4 back.
        return min - range * (max - delta);
    }

    public static float deltaFromValue(float value, float min, float max, float range) {
        return max - (min - value) / range;
    }

    public static float scaledOffset(float scale, float min, float max, float range) {
        return range * (max - min) + scale;
    }

    public static float unscaledOffset(float scale, float min, float max, float range) {
        return (max - scale) / range + min;
    }
}
