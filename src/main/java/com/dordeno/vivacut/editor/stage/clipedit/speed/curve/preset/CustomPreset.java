/*
 * Singleton preset for a user-customised curve, starting from a flat line of points.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Custom points, no cover
 */
public final class CustomPreset extends CurvePreset {

    public static final CustomPreset instance = new CustomPreset();

    /**
     * Private so that instance stays the only object.
     */
    private CustomPreset(){
        super(null);
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_editor_subtitle_font_customize;
    }

    @Override
    public int getIconId() {
        return R.drawable.clip_speed_curve_template_custom;
    }

    @Override
    public int getCoverId() {
        return R.drawable.editor_choose_dialog_transparent;
    }

    @Override
    public List<PointF> getPoints() {
        return CollectionsKt.listOf(
                new PointF(0f, 5f),
                new PointF(2_500f, 5f),
                new PointF(5_000f, 5f),
                new PointF(7_500f, 5f),
                new PointF(10_000f, 5f)
        );
    }
}
