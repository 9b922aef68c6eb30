package com.dordeno.jallarix.sdk.utils.clipcache;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameMaskData;

/**
 * Reads an effect's mask (its mask sub-item effect) as a key frame value.
 */
public final class MaskKeyFrameUtils {

    private MaskKeyFrameUtils() {
    }

    /**
     * The mask at relativeTime: centre, radii, rotation, softness and reversal from the mask
     * effect's parameters 1 to 7; null when one is missing.
     */
    public static QKeyFrameMaskData.Value getMaskValue(QEffect maskEffect, int relativeTime) {
        if (maskEffect == null) {
            return null;
        }
        int[] values = new int[7];
        for (int i = 0; i < values.length; i++) {
            QStyle.QEffectPropertyData data = maskEffect.getEffectPropData(i + 1);
            if (data == null) {
                return null;
            }
            values[i] = data.mValue;
        }
        QKeyFrameMaskData.Value value = new QKeyFrameMaskData.Value();
        value.ts = relativeTime;
        value.centerX = values[0];
        value.centerY = values[1];
        value.radiusY = values[2];
        value.radiusX = values[3];
        value.rotation = values[4];
        value.softness = values[5];
        value.reversed = values[6];
        return value;
    }
}
