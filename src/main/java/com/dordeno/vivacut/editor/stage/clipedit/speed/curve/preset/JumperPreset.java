/*
 * Singleton preset with a low, steady curve broken by one short spike at the midpoint.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Jump up
 */
public final class JumperPreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final JumperPreset instance = new JumperPreset();

    private JumperPreset(){
        super(null);
    }

    @Override
    public int getIndex() {
        // Identifier that is unique among the presets shown.
        return 5;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_curve_speed_temp_jumper;
    }

    @Override
    public int getCoverId() {
        return R.drawable.clip_speed_curve_jumper_cover;
    }

    @Override
    public List<PointF> getPoints() {
        // Height 3 held to 4000, a spike to 8 at 5000, back to 3 at 6000, then held to 10000; each
        // ramp is 1000 wide.
        PointF[] pointFArray = new PointF[5];
        pointFArray[0] = new PointF(0f, 3f);
        pointFArray[1] = new PointF(4000f, 3f);
        pointFArray[2] = new PointF(5000f, 8f);
        pointFArray[3] = new PointF(6000f, 3f);
        pointFArray[4] = new PointF(10000f, 3f);
        return CollectionsKt.listOf(pointFArray);
    }
}
