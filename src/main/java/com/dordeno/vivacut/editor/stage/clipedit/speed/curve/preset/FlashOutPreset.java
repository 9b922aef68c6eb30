/*
 * Singleton preset that holds a middle level early, then rises to a high curve for the rest of the
 * clip.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Flash out
 */
public final class FlashOutPreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final FlashOutPreset instance = new FlashOutPreset();

    private FlashOutPreset() {
        super(null);
    }

    @Override
    public int getIndex() {
        // Identifier that is unique among the presets shown.
        return 7;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_curve_speed_temp_flash_out;
    }

    @Override
    public int getCoverId() {
        return R.drawable.clip_speed_curve_flash_out_cover;
    }

    @Override
    public List<PointF> getPoints() {
        // Height 5 from 0 to 4000, rising to 8 by 6000 and held to 10000; this is the flash-in
        // curve reversed.
        return CollectionsKt.listOf(
                new PointF(0f, 5f),
                new PointF(4_000f, 5f),
                new PointF(6_000f, 8f),
                new PointF(10_000f, 8f)
        );
    }
}
