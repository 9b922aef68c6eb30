/*
 * Singleton bullet-time preset: a high curve that dips sharply just after the middle and recovers
 * more slowly than it fell.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset;

import android.graphics.PointF;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Bullet time
 */
public final class BulletTimePreset extends CurvePreset {

    /**
     * Shared instance; the constructor is private.
     */
    public static final BulletTimePreset instance = new BulletTimePreset();

    private BulletTimePreset() {
        super(null);
    }

    @Override
    public int getIndex() {
        // Identifier that is unique among the presets shown.
        return 4;
    }

    @Override
    public int getTitleId() {
        return R.string.ve_curve_speed_temp_bullet_time;
    }

    @Override
    public int getCoverId() {
        return R.drawable.clip_speed_curve_bullet_time_cover;
    }

    @Override
    public List<PointF> getPoints() {
        // Height 8 held to 4000, a dip to 2.5 at 5000, back to 8 at 6500, then held to 10000. Each
        // call builds new PointF objects, so changing a returned point does not affect later
        // calls.
        PointF[] pointFArray = new PointF[5];
        pointFArray[0] = new PointF(0f, 8f);
        pointFArray[1] = new PointF(4000f, 8f);
        pointFArray[2] = new PointF(5000f, 2.5f);
        pointFArray[3] = new PointF(6500f, 8f);
        pointFArray[4] = new PointF(10000f, 8f);
        return CollectionsKt.listOf(pointFArray);
    }
}
