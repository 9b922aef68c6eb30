/*
 * Keyframe holding an opacity value and a base value at a relative time; KeyFrameParser fills the
 * opacity from a uniform's float value and the base value from its offset. The superclass clone is
 * enough because both extra fields are primitives.
 */
package com.dordeno.engine.layers.model.keyframe.impl;

import com.dordeno.engine.layers.model.keyframe.KeyFrame;

/**
 * <pre>
 *      desc   : 透明度关键帧
 * </pre>
 */
public class AlphaKeyFrame extends KeyFrame {

    /**
     * <pre>
     *     desc   : UID
     * </pre>
     */
    private static final long serialVersionUID = 7540478720167789372L;
    /**
     * <pre>
     *     desc   : 透明度
     * </pre>
     */
    public int alpha = 100;

    /**
     * <pre>
     *     desc   : 基础透明度
     * </pre>
     */
    public int baseValue = 100;

    /**
     * The type is fixed to Alpha, and baseValue keeps its default of 100 until a caller sets it.
     */
    public AlphaKeyFrame(int relativeTime, int alpha) {
        super(Type.Alpha, relativeTime);
        this.alpha = alpha;
    }

    @Override
    public AlphaKeyFrame clone() {
        return (AlphaKeyFrame) super.clone();
    }

    @Override
    public String toString() {
        return "KeyAlphaInfo{" +
                "alpha=" + alpha +
                ", baseOffset=" + baseValue +
                ", keyFrameType=" + type +
                ", relativeTime=" + relativeTime +
                ", isCurvePath=" + isCurvePath +
                ", mKeyBezierCurve=" + mKeyBezierCurve +
                ", offsetOpcodeType=" + offsetOpcodeType +
                '}';
    }
}
