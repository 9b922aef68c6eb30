/*
 * Base data for one key frame: a name, a time relative to the owner's start, an optional curve and
 * an offset opcode, tagged with a Type. The nested Type enum maps string keys to frame categories,
 * with three keys each for the position-like types and one key for each mask attribute. compareTo
 * orders frames by relativeTime, which is what KeyFrameInfo.sortData relies on, and clone
 * deep-copies the curve.
 */
package com.dordeno.engine.layers.model.keyframe;

import com.dordeno.engine.layers.model.QObj;

import java.util.Arrays;

/**
 * 关键帧数据对象.
 * KEY_FRAME_DATA
 */
public abstract class KeyFrame implements QObj<KeyFrame>, Comparable<KeyFrame> {

    private static final long serialVersionUID = -2246409611844576196L;

    /**
     * Values for offsetOpcodeType; new frames start with the PLUS value (0).
     */
    public static final int KEYFRAME_COMMON_OFFSET_TYPE_PLUS = 0;
    public static final int KEYFRAME_COMMON_OFFSET_TYPE_MUL = 1;

    /**
     * 标题
     * KEY_FRAME_TITLE
     */
    public String name;
    /**
     * 相对时间   相对开始时间的偏移
     * KEY_FRAME_RELATIVE_TIME
     */
    public int relativeTime;

    /**
     * 是否用曲线运动  曲线使用 BezierCurve
     * KEY_FRAME_IS_CURVE_PATH
     */
    public boolean isCurvePath;

    /**
     * May be null; clone() copies it deeply only when present.
     */
    public KeyBezierCurve mKeyBezierCurve;

    /**
     * 数据链接类型 用于计算
     */
    public int offsetOpcodeType = KEYFRAME_COMMON_OFFSET_TYPE_PLUS;

    /**
     * Fixed by the constructor; KeyFrameInfo.add uses getType() to pick the list a frame goes
     * into.
     */
    protected Type type;

    /**
     * Each constant keeps its key strings, so Type.of sends any of Position's three keys (X, Y, Z)
     * to Position, while each ATTR_ constant answers to one key.
     */
    public static enum Type {
        /**
         * 位移
         */
        Position(SHIFT_X, SHIFT_Y, SHIFT_Z),

        /**
         * 旋转
         */
        Rotation(ANGLE_X, ANGLE_Y, ANGLE_Z),

        /**
         * 缩放
         */
        Scale(SCALE_X, SCALE_Y, SCALE_Z),

        /**
         * ANCHOR
         */
        Anchor(ANCHOR_X, ANCHOR_Y, ANCHOR_Z),

        /**
         * ALPHA
         */
        Alpha(ALPHA),
        ///////////////////////// 蒙层相关key frame的类型 ///////////////
        ATTR_CENTER_X(U_CENTER_X),
        ATTR_CENTER_Y(U_CENTER_Y),
        ATTR_RADIUS_X(U_RADIUS_X),
        ATTR_RADIUS_Y(U_RADIUS_Y),
        ATTR_ROTATION(U_ROTATION),
        ATTR_SOFTNESS(U_SOFTNESS),
        ATTR_REVERSE(U_REVERSE);

        /**
         * KeyFrameInfo.isHadKeyFrame checks only POSITION_TYPES, and MaskKeyFrameInfo checks only
         * ATTR_TYPES.
         */
        public static final Type[] POSITION_TYPES = new Type[]{Position, Rotation, Scale, Anchor, Alpha};
        public static final Type[] ATTR_TYPES = new Type[]{ATTR_CENTER_X, ATTR_CENTER_Y, ATTR_RADIUS_X, ATTR_RADIUS_Y,
                ATTR_ROTATION, ATTR_SOFTNESS, ATTR_REVERSE};

        /**
         * The four center and radius attribute types, a subset of ATTR_TYPES.
         */
        public static final Type[] MASK_POS_TYPES = new Type[]{
                ATTR_CENTER_X, ATTR_CENTER_Y, ATTR_RADIUS_X, ATTR_RADIUS_Y
        };

        private final String[] keys;

        Type(String... keys) {
            this.keys = keys;
        }

        /**
         * Returns the stored array itself, not a copy, so writes to it change this constant's keys
         * for every later Type.of lookup.
         */
        public String[] keys() {
            return keys;
        }

        /**
         * True for exactly the seven ATTR_ constants, the same set as ATTR_TYPES, so a new
         * attribute type has to be added in both places.
         */
        public boolean isAttr() {
            switch (this) {
                case ATTR_CENTER_X:
                case ATTR_CENTER_Y:
                case ATTR_RADIUS_X:
                case ATTR_RADIUS_Y:
                case ATTR_ROTATION:
                case ATTR_SOFTNESS:
                case ATTR_REVERSE:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public String toString() {
            return "Type: " + name() + ", keys: " + Arrays.toString(keys);
        }

        /**
         * Scans every type and every key in declaration order and returns the first match,
         * ignoring case; for example "key_frmae_3d_type_scale_y" gives Scale. An unknown key
         * throws IllegalArgumentException, and so does null, because equalsIgnoreCase(null) is
         * false for every key.
         */
        public static Type of(String key) {
            for (Type type : values()) {
                for (String k : type.keys) {
                    if (k.equalsIgnoreCase(key)) {
                        return type;
                    }
                }
            }

            throw new IllegalArgumentException("Unknown key frame name: " + key);
        }
    }

    /**
     * 二维位移. 在view坐标系上，View的使用的坐标系
     * KEY_FRAME_TYPE_SHIFT_X
     */
    public static final String SHIFT_X = "KEY_FRMAE_3D_TYPE_SHIFT_X";
    /**
     * KEY_FRAME_TYPE_SHIFT_Y
     */
    public static final String SHIFT_Y = "KEY_FRMAE_3D_TYPE_SHIFT_Y";
    /**
     * KEY_FRAME_TYPE_SHIFT_Z
     */
    public static final String SHIFT_Z = "KEY_FRMAE_3D_TYPE_SHIFT_Z";

    /**
     * KEY_FRAME_TYPE_ANGLE_X
     */
    public static final String ANGLE_X = "KEY_FRMAE_3D_TYPE_ANGLE_X";
    /**
     * KEY_FRAME_TYPE_ANGLE_Y
     */
    public static final String ANGLE_Y = "KEY_FRMAE_3D_TYPE_ANGLE_Y";
    /**
     * KEY_FRAME_TYPE_ANGLE_Z
     */
    public static final String ANGLE_Z = "KEY_FRMAE_3D_TYPE_ANGLE_Z";

    /**
     * KEY_FRAME_TYPE_SCALE_X
     */
    public static final String SCALE_X = "KEY_FRMAE_3D_TYPE_SCALE_X";
    /**
     * KEY_FRAME_TYPE_SCALE_Y
     */
    public static final String SCALE_Y = "KEY_FRMAE_3D_TYPE_SCALE_Y";
    /**
     * KEY_FRAME_TYPE_SCALE_Z
     */
    public static final String SCALE_Z = "KEY_FRMAE_3D_TYPE_SCALE_Z";

    /**
     * KEY_FRAME_TYPE_ANCHOR_X
     */
    public static final String ANCHOR_X = "KEY_FRMAE_3D_TYPE_ANCHOR_X";
    /**
     * KEY_FRAME_TYPE_ANCHOR_Y
     */
    public static final String ANCHOR_Y = "KEY_FRMAE_3D_TYPE_ANCHOR_Y";
    /**
     * KEY_FRAME_TYPE_ANCHOR_Z
     */
    public static final String ANCHOR_Z = "KEY_FRMAE_3D_TYPE_ANCHOR_Z";

    /**
     * KEY_FRAME_TYPE_ITEM_ALPHA
     */
    public static final String ALPHA = "KEY_FRMAE_3D_TYPE_ALPHA";

    ///////////////////////// 蒙层相关key frame的类型 ///////////////

    /**
     * ATTR_CENTER_X
     */
    public static final String U_CENTER_X = "u_center_x";

    /**
     * ATTR_CENTER_Y
     */
    public static final String U_CENTER_Y = "u_center_y";

    /**
     * ATTR_RADIUS_X
     */
    public static final String U_RADIUS_X = "u_radius_2";

    /**
     * ATTR_RADIUS_Y
     */
    public static final String U_RADIUS_Y = "u_radius_1";

    /**
     * ATTR_ROTATION
     */
    public static final String U_ROTATION = "u_rotation";

    /**
     * ATTR_SOFTNESS
     */
    public static final String U_SOFTNESS = "u_softness";

    /**
     * ATTR_REVERSE
     */
    public static final String U_REVERSE = "u_reverse";

    /**
     * type should not be null, because toString() calls type.name().
     */
    public KeyFrame(Type type, int relativeTime) {
        this.type = type;
        this.relativeTime = relativeTime;
    }

    public Type getType() {
        return type;
    }

    /**
     * Sorts in ascending relativeTime: this at 100 against another at 40 gives 1, so this goes
     * after. Equal times give 0, which keeps their existing order under Collections.sort, and a
     * null argument gives -1.
     */
    @Override
    public int compareTo(KeyFrame keyFrameData) {
        if (null == keyFrameData) {
            return -1;
        }
        if (keyFrameData.relativeTime < this.relativeTime) {
            return 1;
        } else if (keyFrameData.relativeTime > this.relativeTime) {
            return -1;
        }
        return 0;
    }

    @Override
    public KeyFrame clone() {
        try {
            // super.clone() copies every field, including name and the curve reference. Enum
            // constants are singletons, so the copy shares the same Type, and only the curve needs
            // its own copy.
            KeyFrame keyFrameData = (KeyFrame) super.clone();
            if (type != null) {
                keyFrameData.type = type;
            }
            if (mKeyBezierCurve != null) {
                keyFrameData.mKeyBezierCurve = mKeyBezierCurve.clone();
            }
            return keyFrameData;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        // name and offsetOpcodeType are left out of this text.
        return "KeyFrame{" +
                "type=" + type.name() +
                ", relativeTime=" + relativeTime +
                ", isCurvePath=" + isCurvePath +
                ", mKeyBezierCurve=" + mKeyBezierCurve +
                '}';
    }
}
