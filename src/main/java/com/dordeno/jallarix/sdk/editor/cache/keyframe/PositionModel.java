/*
 * A key frame that holds an effect's centre point at a time, plus an integer pixel offset. The
 * offset starts at 0 and is set apart from the constructor.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

/**
 * Position key frame: the effect's centre at a time.
 */
public final class PositionModel extends BaseKeyFrameModel {
    private float centerX;
    private float centerY;

    /**
     * Passes the POSITION kind and fixed values to the base, so only the times and the centre
     * differ between frames built here.
     */
    public PositionModel(int curTime, int relativeTime, float centerX, float centerY) {
        super(curTime, relativeTime, KeyFrameType.POSITION, 0, null, 24, null);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public final float getCenterX() {
        return centerX;
    }

    public final void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public final float getCenterY() {
        return centerY;
    }

    public final void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /** The shift (pixels) the engine adds to every position frame. */
    private int offsetX;
    /**
     * Like offsetX, this starts at 0, so a newly built frame has no shift until a setter is
     * called.
     */
    private int offsetY;

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
