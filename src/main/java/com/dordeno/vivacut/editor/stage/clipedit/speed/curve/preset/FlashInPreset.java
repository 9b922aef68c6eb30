/*
 * Singleton preset that holds a high curve early, then drops to a middle level for the rest of the
 * clip.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Flash in
 */
public final class FlashInPreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final FlashInPreset instance = new FlashInPreset();

    private FlashInPreset() {
        super(null);
    }

    @Override
    public int getIndex() {
        // Identifier that is unique among the presets shown.
        return 6;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_curve_speed_temp_flash_in;
    }

    @Override
    public int getCoverId() {
        return R.drawable.clip_speed_curve_flash_in_cover;
    }

    @Override
    public List<PointF> getPoints() {
        // Height 8 from 0 to 4000, falling to 5 by 6000 and held to 10000; this is the mirror of
        // the flash-out preset.
        PointF[] pointFArray = new PointF[4];
        pointFArray[0] = new PointF(0f, 8f);
        pointFArray[1] = new PointF(4000f, 8f);
        pointFArray[2] = new PointF(6000f, 5f);
        pointFArray[3] = new PointF(10000f, 5f);
        return CollectionsKt.listOf(pointFArray);
    }
}
