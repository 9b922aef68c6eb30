package com.dordeno.jallarix.sdk.utils.rect;

import android.graphics.RectF;

public final class EditorRectUtil {

    /**
     * Scale of rect against the origin rect: the ratio of their widths (1 without an origin).
     */
    public static float calcScaleRatio(RectF rect, RectF origin) {
        if (rect == null || origin == null || origin.width() == 0) {
            return 1f;
        }
        return rect.width() / origin.width();
    }
}
