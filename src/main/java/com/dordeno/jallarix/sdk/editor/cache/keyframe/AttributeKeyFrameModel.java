/*
 * Holds a keyframe that sets one named attribute to a numeric value at a given time, on top of the
 * timing kept by the base model, and can produce a separate copy of itself.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import kotlin.jvm.internal.Intrinsics;

import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.utils.QBezierCurve;

public class AttributeKeyFrameModel extends BaseKeyFrameModel {
    private final String attrName;
    private double value;

    /**
     * Mask 24 in the super call sets both default bits, so the method becomes 3 and the easing
     * info starts null regardless of the 0 and null passed; a null attrName is rejected with a
     * thrown exception.
     */
    public AttributeKeyFrameModel(int curTime, int relativeTime, String attrName, double value) {
        super(curTime, relativeTime, KeyFrameType.ATTRIBUTE, 0, null, 24, null);
        Intrinsics.checkNotNullParameter(attrName, "attrName");
        this.attrName = attrName;
        this.value = value;
    }

    public final String getAttrName() {
        return this.attrName;
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final AttributeKeyFrameModel copy() {
        QKeyFrameTransformData.EasingInfo easingInfo = null;
        AttributeKeyFrameModel attributeKeyFrameModel = new AttributeKeyFrameModel(getCurTime(), getRelativeTime(), this.attrName, this.value);
        // The easing info is only copied when it carries curves
        if (getEasingInfo() != null) {
            QKeyFrameTransformData.EasingInfo currentInfo = getEasingInfo();
            QBezierCurve[] curves = currentInfo != null ? currentInfo.curves : null;
            if (!CollectionUtils.isEmpty(curves)) {
                easingInfo = EffectDataModel.copyEasingInfo(getEasingInfo());
            }
        }
        // When the source has no easing info, or one whose curves are null or empty, the copy ends
        // up with null easing info rather than the source's object.
        attributeKeyFrameModel.setEasingInfo(easingInfo);
        return attributeKeyFrameModel;
    }
}
