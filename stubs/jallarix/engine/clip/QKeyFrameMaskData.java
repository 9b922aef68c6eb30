// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** Keyframes of a mask: centre, radii, rotation, softness and whether it is inverted (0..20000 units). */
public class QKeyFrameMaskData implements java.io.Serializable {
    public Value[] values;

    public QKeyFrameMaskData() {
    }

    public static class Value implements java.io.Serializable {
        public int ts;
        public int centerX;
        public int centerY;
        public int radiusX;
        public int radiusY;
        public int rotation;
        public int softness;
        public int reversed;
        public int method;

        public Value() {
        }
    }
}
