package com.dordeno.jallarix.sdk.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Converts between rectangles in the engine's relative units (10000 is the whole width or height)
 * and pixels.
 */
public final class RectUtils {

    /** The engine's relative unit for a whole width or height. */
    public static final int RELATIVE_UNIT = 10000;

    private RectUtils() {
    }

    /**
     * A rectangle in relative units as pixels of a surface of the given size.
     */
    public static Rect toRect(RectF relative, int width, int height) {
        if (relative == null) {
            return null;
        }
        return new Rect(Math.round(relative.left * width / RELATIVE_UNIT), Math.round(relative.top * height / RELATIVE_UNIT),
                Math.round(relative.right * width / RELATIVE_UNIT), Math.round(relative.bottom * height / RELATIVE_UNIT));
    }

    /**
     * A position within a length as a value on the given scale: 150 of 300 on 10000 is 5000.
     */
    public static int calcRelativeValue(int value, int length, int scale) {
        if (length <= 0) {
            return 0;
        }
        return (int) ((long) value * scale / length);
    }
}
