/*
 * A key frame that holds an effect's width and height ratios at a time, plus a pair of offset
 * factors. Both factors start at 1, so a newly built frame adds no scaling of its own until they
 * are set.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

/**
 * Scale key frame: the effect's width and height ratios at a time.
 */
public final class ScaleModel extends BaseKeyFrameModel {
    private float widthRatio;
    private float heightRatio;

    /**
     * Passes the SCALE kind and fixed values to the base; the ratios are stored as given and the
     * offset factors stay at 1.
     */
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

    /** The factor the engine applies to every scale frame. */
    private float offsetWidthRatio = 1f;
    /**
     * Pairs with offsetWidthRatio; 1 is the neutral factor, so a heightRatio of 0.5 stays 0.5
     * until this is changed.
     */
    private float offsetHeightRatio = 1f;

    public final float getOffsetWidthRatio() {
        return offsetWidthRatio;
    }

    public final void setOffsetWidthRatio(float offsetWidthRatio) {
        this.offsetWidthRatio = offsetWidthRatio;
    }

    public final float getOffsetHeightRatio() {
        return offsetHeightRatio;
    }

    public final void setOffsetHeightRatio(float offsetHeightRatio) {
        this.offsetHeightRatio = offsetHeightRatio;
    }
}
