// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** Keyframes of one float value (the level, i.e. opacity, of an effect). */
public class QKeyFrameFloatData implements java.io.Serializable {
    public float baseValue;
    public Value[] values;

    public QKeyFrameFloatData() {
    }

    /** The value at time: linear between the keyframes around it; null without keyframes. */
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
        Value out = new Value();
        out.ts = time;
        if (prev == null || next == null || next.ts == prev.ts) {
            Value v = prev != null ? prev : next;
            out.floatValue = v.floatValue;
            out.offsetValue = v.offsetValue;
            return out;
        }
        float t = (time - prev.ts) / (float) (next.ts - prev.ts);
        out.floatValue = prev.floatValue + (next.floatValue - prev.floatValue) * t;
        out.offsetValue = prev.offsetValue + (next.offsetValue - prev.offsetValue) * t;
        return out;
    }

    public static class Value implements java.io.Serializable {
        public int ts;
        public float floatValue;
        public float offsetValue;
        public int method;

        public Value() {
        }
    }
}
