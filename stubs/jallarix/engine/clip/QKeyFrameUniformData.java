// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** Keyframes of one named effect parameter (a uniform of the effect's shader). */
public class QKeyFrameUniformData implements java.io.Serializable {
    public String name;
    public Value[] values;

    public QKeyFrameUniformData() {
    }

    public static class Value implements java.io.Serializable {
        public int ts;
        public double floatValue;
        public float offsetValue;
        public int method;
        public QKeyFrameTransformData.EasingInfo easingInfo;

        public Value() {
        }
    }
}
