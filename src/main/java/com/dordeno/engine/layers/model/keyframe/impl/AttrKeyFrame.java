/*
 * Keyframe carrying one double attribute at a relative time, such as a centre, radius, rotation,
 * softness or reverse flag. The static factories fix the type, and the constructor takes the
 * frame's name from the type's first key. A caller can overwrite that name afterwards, as
 * KeyFrameParser does.
 */
package com.dordeno.engine.layers.model.keyframe.impl;

import com.dordeno.engine.layers.model.keyframe.KeyFrame;

public class AttrKeyFrame extends KeyFrame {

    public double attrValue;

    public AttrKeyFrame(Type type, int relativeTime, double attrValue) {
        super(type, relativeTime);
        this.attrValue = attrValue;
        // Uses the first key of the type, so a type with an empty key array throws here.
        this.name = type.keys()[0];
    }

    @Override
    public AttrKeyFrame clone() {
        return (AttrKeyFrame) super.clone();
    }

    @Override
    public String toString() {
        return "AttrKeyFrame{" +
                "name=" + name +
                ", attrValue=" + attrValue +
                ", keyFrameType=" + type +
                ", relativeTime=" + relativeTime +
                ", isCurvePath=" + isCurvePath +
                ", mKeyBezierCurve=" + mKeyBezierCurve +
                ", offsetOpcodeType=" + offsetOpcodeType +
                '}';
    }

    public static AttrKeyFrame centerX(int relativeTime, double attrValue) {
        return new AttrKeyFrame(Type.ATTR_CENTER_X, relativeTime, attrValue);
    }

    public static AttrKeyFrame centerY(int relativeTime, double attrValue) {
        return new AttrKeyFrame(Type.ATTR_CENTER_Y, relativeTime, attrValue);
    }

    public static AttrKeyFrame radiusX(int relativeTime, double attrValue) {
        return new AttrKeyFrame(Type.ATTR_RADIUS_X, relativeTime, attrValue);
    }

    public static AttrKeyFrame radiusY(int relativeTime, double attrValue) {
        return new AttrKeyFrame(Type.ATTR_RADIUS_Y, relativeTime, attrValue);
    }

    public static AttrKeyFrame rotation(int relativeTime, double attrValue) {
        return new AttrKeyFrame(Type.ATTR_ROTATION, relativeTime, attrValue);
    }

    public static AttrKeyFrame softness(int relativeTime, double attrValue) {
        return new AttrKeyFrame(Type.ATTR_SOFTNESS, relativeTime, attrValue);
    }

    public static AttrKeyFrame reverse(int relativeTime, boolean attrValue) {
        // The boolean is stored on a 0 to 100 scale: true becomes 100 and false becomes 0.
        return new AttrKeyFrame(Type.ATTR_REVERSE, relativeTime, attrValue ? 100 : 0);
    }

}
