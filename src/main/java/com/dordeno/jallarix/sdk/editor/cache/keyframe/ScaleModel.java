package com.dordeno.jallarix.sdk.editor.cache.keyframe;

/**
 * Scale key frame: the effect's width and height ratios at a time.
 */
public final class ScaleModel extends BaseKeyFrameModel {
    private float widthRatio;
    private float heightRatio;

    public ScaleModel(int curTime, int relativeTime, float widthRatio, float heightRatio) {
        super(curTime, relativeTime, KeyFrameType.SCALE, 0, null, 24, null);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public final float getWidthRatio() {
        return widthRatio;
    }

    public final void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public final float getHeightRatio() {
        return heightRatio;
    }

    public final void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }
}
