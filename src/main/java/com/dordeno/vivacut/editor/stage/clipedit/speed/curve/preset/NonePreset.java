/*
 * Singleton "none" preset, which has no curve points.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * None, no points
 */
public final class NonePreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final NonePreset instance = new NonePreset();

    private NonePreset() {
        super(null);
    }

    @Override
    public int getIndex() {
        // Index 0, the lowest among the presets shown.
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_template_empty_title;
    }

    @Override
    public int getIconId() {
        // Overrides only the icon, so the cover stays the base transparent default.
        return R.drawable.clip_speed_curve_template_none;
    }

    @Override
    public List<PointF> getPoints() {
        // Returns an empty list, meaning there is no curve to map.
        return CollectionsKt.emptyList();
    }
}
