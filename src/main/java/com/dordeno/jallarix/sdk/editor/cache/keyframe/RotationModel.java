/*
 * Rotation keyframe that holds a rotation angle and a separate rotate offset at a given time.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

public final class RotationModel extends BaseKeyFrameModel {
    private float offsetRotate;
    private float rotation;

    public RotationModel(int curTime, int relativeTime, float rotation) {
        super(curTime, relativeTime, KeyFrameType.ROTATION, 0, null, 24, null);
        // offsetRotate is not set here, so it stays at 0.0f until setOffsetRotate is called,
        // unlike the opacity model, whose offset starts at 1.0f.
        this.rotation = rotation;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final float getOffsetRotate() {
        return this.offsetRotate;
    }

    public final void setOffsetRotate(float offsetRotate) {
        this.offsetRotate = offsetRotate;
    }
}
