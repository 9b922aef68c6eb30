package com.dordeno.jallarix.sdk.utils;

import com.dordeno.jallarix.sdk.editor.cache.CurveSpec;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;

import jallarix.engine.clip.QClip;

/**
 * The speed curve of a clip as the editor shows it.
 */
public final class CurveSpeedUtils {

    public static final CurveSpeedUtils INSTANCE = new CurveSpeedUtils();

    private CurveSpeedUtils() {
    }

    /**
     * The clip's curve mode and its top speed, or null when the clip has no speed curve.
     */
    public CurveSpec getCurveSpec(QClip clip) {
        ClipCurveSpeed curve = ClipRangeUtils.getCurveSpeed(clip);
        if (curve == null || curve.curveMode == ClipCurveSpeed.NONE) {
            return null;
        }
        CurveSpec spec = new CurveSpec();
        spec.curveMode = curve.curveMode;
        spec.curveScale = curve.iMaxScale > 0 ? curve.iMaxScale : 1f;
        return spec;
    }
}
