/*
 * Singleton preset with a curve symmetric about the midpoint: peaks on both sides around a deep
 * central dip.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Highlight
 */
public final class HeroMomentPreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final HeroMomentPreset instance = new HeroMomentPreset();

    private HeroMomentPreset() {
        super(null);
    }

    @Override
    public int getIndex() {
        // Identifier that is unique among the presets shown.
        return 3;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_curve_speed_temp_hero_moment;
    }

    @Override
    public int getCoverId() {
        return R.drawable.clip_speed_curve_hero_moment_cover;
    }

    @Override
    public List<PointF> getPoints() {
        // It starts and ends at 5, reaches 8.2 at 3500 and 6500 and drops to 2.5 at 5000, each
        // 1500 from the centre.
        return CollectionsKt.listOf(
                new PointF(0f, 5f),
                new PointF(3_500f, 8.2f),
                new PointF(5_000f, 2.5f),
                new PointF(6_500f, 8.2f),
                new PointF(10_000f, 5f)
        );
    }
}
