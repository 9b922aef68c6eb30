/*
 * Holds the state of a transform: shift, rotation, scale and opacity, plus an origin rectangle, a
 * current rectangle and an idle flag. A gesture starts with startTransform, which records the
 * starting shift, rotation and origin rectangle and clears idle. applyTransform then replaces
 * shift and rotation with their change from those starting values and stores the current
 * rectangle. reset zeroes shift, rotation and scale, empties both rectangles and sets idle again;
 * opacity is left as it is. Equality and hashing use only shift, rotation and scale.
 */
package com.dordeno.jallarix.sdk.editor;

import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class FakeViewModel {

    private float shiftX;

    private float shiftY;

    private float rotate;

    private float scale;

    public final void setShiftX(float shiftX) {
        this.shiftX = shiftX;
    }

    public final float getShiftX() {
        return this.shiftX;
    }

    public final void setShiftY(float shiftY) {
        this.shiftY = shiftY;
    }

    public final float getShiftY() {
        return this.shiftY;
    }

    public final float getRotate() {
        return this.rotate;
    }

    public final void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Each instance gets its own two empty RectF objects. Later calls to startTransform and
     * applyTransform copy coordinates into them rather than keeping the caller's rectangles.
     */
    public FakeViewModel(float shiftX, float shiftY, float rotate, float scale) {
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.rotate = rotate;
        this.scale = scale;
        this.originRectF = new RectF();
        this.currentRectF = new RectF();
        this.idle = true;
    }

    /**
     * All four values start at zero, including scale, so a default instance has a scale of 0
     * rather than 1.
     */
    public FakeViewModel() {
        this(0.0F, 0.0F, 0.0F, 0.0F);
    }


    public final void setOriginRectF(RectF originRectF) {
        Intrinsics.checkNotNullParameter(originRectF, "<set-?>");
        this.originRectF = originRectF;
    }

    public final RectF getOriginRectF() {
        return this.originRectF;
    }

    public final RectF getCurrentRectF() {
        return this.currentRectF;
    }

    public final void setCurrentRectF(RectF currentRectF) {
        Intrinsics.checkNotNullParameter(currentRectF, "<set-?>");
        this.currentRectF = currentRectF;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    private float opacity;
    private RectF originRectF;
    private RectF currentRectF;
    private boolean idle;

    public final boolean isIdle() {
        return this.idle;
    }

    public final void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * The two rectangles are emptied in place, so any reference handed out by the getters sees the
     * empty state.
     */
    public final void reset() {
        this.shiftX = this.shiftY = this.rotate = this.scale = 0.0F;
        this.originRectF.setEmpty();
        this.currentRectF.setEmpty();
        this.idle = true;
    }

    /**
     * Scale is not touched here. The method must be called before applyTransform, because
     * applyTransform subtracts the values stored at this point.
     */
    public final void startTransform(float shiftX, float shiftY, float rotate, RectF originRectF) {
        Intrinsics.checkNotNullParameter(originRectF, "originRectF");
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.rotate = rotate;
        this.originRectF.set(originRectF);
        this.idle = false;
    }

    // Stores the difference between the given values and the starting values
    public final void applyTransform(float shiftX, float shiftY, float rotate, RectF currentRectF) {
        Intrinsics.checkNotNullParameter(currentRectF, "currentRectF");
        // Example: startTransform(10, …) stores shiftX = 10, and applyTransform(25, …) then stores
        // 15. A second applyTransform(30, …) with no new startTransform subtracts 15 and stores 15
        // again.
        this.shiftX = shiftX - this.shiftX;
        this.shiftY = shiftY - this.shiftY;
        this.rotate = rotate - this.rotate;
        this.currentRectF.set(currentRectF);
        this.idle = false;
    }

    /**
     * Only shift, rotation and scale are compared. Two models that differ only in opacity,
     * rectangles or idle are equal. Float.compare treats NaN as equal to NaN.
     */
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof FakeViewModel) {
                FakeViewModel other = (FakeViewModel) object;
                if (Float.compare(this.shiftX, other.shiftX) == 0 && Float.compare(this.shiftY, other.shiftY) == 0 && Float.compare(this.rotate, other.rotate) == 0 && Float.compare(this.scale, other.scale) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the same four fields as equals, so equal models always give the same hash.
     */
    public int hashCode() {
        return ((Float.floatToIntBits(this.shiftX) * 31 + Float.floatToIntBits(this.shiftY)) * 31 + Float.floatToIntBits(this.rotate)) * 31 + Float.floatToIntBits(this.scale);
    }

    public String toString() {
        return "BaseFakeViewModel(shiftX=" + this.shiftX + ", shiftY=" + this.shiftY + ", rotate=" + this.rotate + ", scale=" + this.scale + ")";
    }
}
