package com.dordeno.engine.layers.model;

import androidx.annotation.NonNull;

public enum Mirror {
    /** 初始状态，不翻转 */
    FLIP_NONE,
    /** 沿 X 轴翻转 */
    FLIP_X,
    /** 沿 Y 轴翻转 */
    FLIP_Y,
    /** 同时沿 X 轴和 Y 轴翻转 */
    FLIP_XY;

    /**
     * Looks up by ordinal; any unmatched value, negatives included, falls back to FLIP_NONE
     * instead of throwing. Reordering the constants changes this mapping.
     */
    public static Mirror of(final int ordinal) {
        for (Mirror value : values()) {
            if (value.ordinal() == ordinal) {
                return value;
            }
        }
        return Mirror.FLIP_NONE;
    }

    @NonNull
    @Override
    public String toString() {
        return name() + '(' + ordinal() + ')';
    }
}
