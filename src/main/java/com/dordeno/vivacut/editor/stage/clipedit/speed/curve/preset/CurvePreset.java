/*
 * Abstract base for the speed-curve presets, which supply an index, a title, optional icon and
 * cover overrides, and the curve's control points.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public abstract class CurvePreset {

    private final int iconId = R.drawable.clip_speed_curve_template_edit;
    private final int defaultCoverId = R.drawable.editor_choose_dialog_transparent;

    /**
     * Subclasses reach this private constructor only through the marker constructor, passing null
     * for the marker, which is ignored.
     */
    private CurvePreset() {
    }

    public CurvePreset(DefaultConstructorMarker marker) {
        this();
    }

    public abstract int getIndex();

    public abstract int getTitleId();

    public int getIconId() {
        return iconId;
    }

    public int getCoverId() {
        return defaultCoverId;
    }

    public abstract List<PointF> getPoints();
}
