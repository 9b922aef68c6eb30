/*
 * Singleton holding the curve bounds: time 0..10000, matching the presets' x span and the
 * presenter's 10000 divisor, and speed 0.1..10.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.util.Range;

public final class CurveRange {

    public static final CurveRange instance = new CurveRange();

    private CurveRange() {
    }

    private final Range<Float> timeRange = new Range<Float>(0f, 10_000f);
    private final Range<Float> speedRange = new Range<Float>(0.1f, 10f);

    public final Range<Float> getTimeRange() {
        return timeRange;
    }

    public final Range<Float> getSpeedRange() {
        return speedRange;
    }
}
