/*
 * Stores a mask applied to an effect: its kind, centre, two radii, rotation, softness and whether
 * it is inverted. MaskType ties each kind to a long id. parse() turns an id back into a constant,
 * and tid() gives the id to write out again.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class EffectMaskInfo implements QObj<EffectMaskInfo> {

    private static final long serialVersionUID = 1910619871134426258L;

    public enum MaskType {
        MASK_NONE(-1L),
        MASK_LINEAR(5404319552844857345L),
        MASK_MIRROR(5404319552844857346L),
        MASK_RADIAL(5404319552844857347L),
        MASK_RECTANGLE(5404319552844857348L);

        private final long tid;

        MaskType(long tid) {
            this.tid = tid;
        }

        /**
         * Scans the five constants in turn. Any id that matches none maps to MASK_NONE, so this
         * never returns null.
         */
        public static MaskType parse(long tid) {
            for (MaskType maskType : values()) {
                if (tid == maskType.tid) {
                    return maskType;
                }
            }
            return MASK_NONE;
        }

        public long tid() {
            return tid;
        }
    }

    public MaskType maskType = MaskType.MASK_NONE;// mask类型

    public float centerX;// 中心点坐标X
    public float centerY;// 中心点坐标Y
    public float radiusX;// 横轴半径
    public float radiusY;// 纵轴半径
    public float rotation;// 旋转角度
    public int softness;// 柔化参数
    public boolean reverse;// 是否翻转mask

    @Override
    public EffectMaskInfo clone() {
        try {
            // Every field is a primitive or an enum constant, so the shallow copy from
            // super.clone() already holds every value, and a null maskType stays null in the copy.
            EffectMaskInfo modelObj = (EffectMaskInfo) super.clone();
            if (maskType != null) {
                modelObj.maskType = maskType;
            }
            return modelObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "EffectMaskModel{" +
                "maskType=" + maskType +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", radiusY=" + radiusY +
                ", radiusX=" + radiusX +
                ", rotation=" + rotation +
                ", softness=" + softness +
                ", reverse=" + reverse +
                '}';
    }
}
