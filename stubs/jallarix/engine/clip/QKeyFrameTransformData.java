// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

import jallarix.utils.QBezierCurve;

/** Transform keyframes of an effect: the base transform and the keyframes (time relative to the effect). */
public class QKeyFrameTransformData implements java.io.Serializable {
    public Value[] values;
    public float baseX;
    public float baseY;
    public float baseRotation;
    public float baseWidthRatio = 1f;
    public float baseHeightRatio = 1f;

    public QKeyFrameTransformData() {
    }

    /** The value at time: the keyframe there, or the linear mix of the two around it; null without keyframes. */
    public Value valueAt(int time) {
        if (values == null || values.length == 0) {
            return null;
        }
        Value prev = null;
        Value next = null;
        for (Value v : values) {
            if (v == null) {
                continue;
            }
            if (v.ts <= time && (prev == null || v.ts >= prev.ts)) {
                prev = v;
            }
            if (v.ts >= time && (next == null || v.ts <= next.ts)) {
                next = v;
            }
        }
        if (prev == null || next == null || prev == next || next.ts == prev.ts) {
            return copy(prev != null ? prev : next, time);
        }
        float t = (time - prev.ts) / (float) (next.ts - prev.ts);
        Value out = copy(prev, time);
        out.x = prev.x + (next.x - prev.x) * t;
        out.y = prev.y + (next.y - prev.y) * t;
        out.rotation = prev.rotation + (next.rotation - prev.rotation) * t;
        out.widthRatio = prev.widthRatio + (next.widthRatio - prev.widthRatio) * t;
        out.heightRatio = prev.heightRatio + (next.heightRatio - prev.heightRatio) * t;
        return out;
    }

    private static Value copy(Value v, int time) {
        if (v == null) {
            return null;
        }
        Value out = new Value();
        out.ts = time;
        out.x = v.x;
        out.y = v.y;
        out.rotation = v.rotation;
        out.widthRatio = v.widthRatio;
        out.heightRatio = v.heightRatio;
        out.method = v.method;
        out.easingInfo = v.easingInfo;
        return out;
    }

    /** One keyframe: time (ms), centre, rotation, scale, the interpolation method and its easing. */
    public static class Value implements java.io.Serializable {
        public int ts;
        public float x;
        public float y;
        public float rotation;
        public float widthRatio = 1f;
        public float heightRatio = 1f;
        public int method;
        public EasingInfo easingInfo;

        public Value() {
        }
    }

    /** The easing of a keyframe: an id and its curves. */
    public static class EasingInfo implements java.io.Serializable {
        public long id;
        public QBezierCurve[] curves;

        public EasingInfo() {
        }
    }
}
