/*
 * Keyframe for a mask that holds integer center, radii, rotation, softness and a reversed value at
 * a given time, all zero until set. The single nested Companion instance copies whole lists of
 * these models field by field.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class MaskModel extends BaseKeyFrameModel {
    private int centerX;
    private int centerY;
    private int radiusX;
    private int radiusY;
    private int reversed;
    private int rotation;
    private int softness;
    /**
     * Only the times are taken here; the mask fields start at zero, and the base sets method 3 and
     * null easing info through mask 24.
     */
    public MaskModel(int curTime, int relativeTime) {
        super(curTime, relativeTime, KeyFrameType.MASK, 0, null, 24, null);
    }

    public final int getReversed() {
        return this.reversed;
    }

    public final void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public final int getCenterX() {
        return this.centerX;
    }

    public final void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public final int getCenterY() {
        return this.centerY;
    }

    public final void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public final int getRadiusX() {
        return this.radiusX;
    }

    public final void setRadiusX(int radiusX) {
        this.radiusX = radiusX;
    }

    public final int getRadiusY() {
        return this.radiusY;
    }

    public final void setRadiusY(int radiusY) {
        this.radiusY = radiusY;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getSoftness() {
        return this.softness;
    }

    public final void setSoftness(int softness) {
        this.softness = softness;
    }

    /**
     * Single shared Companion instance through which copyList is called.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a new list of new models, each carrying the source's times and every mask field,
         * so changing a copy leaves its original untouched; easing info is not carried over, so
         * each copy has null. A null list yields a new empty list rather than null, and an empty
         * list yields an empty copy.
         */
        public final List<MaskModel> copyList(List<MaskModel> list) {
            if (list != null) {
                List copies = new ArrayList();
                for (MaskModel maskModel : list) {
                    MaskModel copy = new MaskModel(maskModel.getCurTime(), maskModel.getRelativeTime());
                    copy.setReversed(maskModel.getReversed());
                    copy.setCenterX(maskModel.getCenterX());
                    copy.setCenterY(maskModel.getCenterY());
                    copy.setRadiusX(maskModel.getRadiusX());
                    copy.setRadiusY(maskModel.getRadiusY());
                    copy.setRotation(maskModel.getRotation());
                    copy.setSoftness(maskModel.getSoftness());
                    copies.add(copy);
                }
                return copies;
            }
            return new ArrayList();
        }
    }
}
