/*
 * Singleton preset that climbs to a peak at the midpoint, falls steeply below the start level,
 * then settles back.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Montage
 */
public final class MontagePreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final MontagePreset instance = new MontagePreset();

    private MontagePreset(){
        super(null);
    }

    @Override
    public int getIndex() {
        // Identifier that is unique among the presets shown.
        return 2;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_curve_speed_temp_montage;
    }

    @Override
    public int getCoverId() {
        return R.drawable.clip_speed_curve_montage_cover;
    }

    @Override
    public List<PointF> getPoints() {
        // Rises from 5 to 9 at 5000, drops to 2.6 at 6500, returns to 5 at 8000 and holds to
        // 10000; the int x literals widen to float.
        return CollectionsKt.listOf(
                new PointF(0f, 5f),
                new PointF(5_000f, 9f),
                new PointF(6_500, 2.6f),
                new PointF(8_000, 5f),
                new PointF(10_000f, 5f)
        );
    }
}
