/*
 * Opacity keyframe that holds a degree value and an offset opacity at a given time.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

public final class OpacityModel extends BaseKeyFrameModel {
    private float degree;
    private float offsetOpacity;

    public OpacityModel(int curTime, int relativeTime, float degree) {
        super(curTime, relativeTime, KeyFrameType.OPACITY, 0, null, 24, null);
        this.degree = degree;
        // The offset starts at 1.0f instead of the zero a float field would otherwise hold, and
        // keeps that value until setOffsetOpacity changes it.
        this.offsetOpacity = 1.0f;
    }

    public final float getDegree() {
        return this.degree;
    }

    public final void setDegree(float degree) {
        this.degree = degree;
    }

    public final float getOffsetOpacity() {
        return this.offsetOpacity;
    }

    public final void setOffsetOpacity(float offsetOpacity) {
        this.offsetOpacity = offsetOpacity;
    }
}
