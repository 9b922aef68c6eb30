package com.dordeno.mobile.component.utils.glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Rounds the corners of a loaded bitmap: the wasabeef transformation, with its corners named here.
 */
public class CornerTransform extends RoundedCornersTransformation {

    public enum Corner {
        ALL(CornerType.ALL), TOP(CornerType.TOP), BOTTOM(CornerType.BOTTOM), LEFT(CornerType.LEFT), RIGHT(CornerType.RIGHT);

        final CornerType type;

        Corner(CornerType type) {
            this.type = type;
        }
    }

    public CornerTransform(int radius, int margin, Corner corner) {
        super(radius, margin, corner.type);
    }
}
