// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

import jallarix.utils.QPoint;

/** Keyframes of a colour curve: the curve points of all channels and of red, green and blue. */
public class QKeyFrameColorCurveData implements java.io.Serializable {
    public Value[] values;

    public QKeyFrameColorCurveData() {
    }

    public static class Value implements java.io.Serializable {
        public int ts;
        public QPoint[] rgb;
        public QPoint[] red;
        public QPoint[] green;
        public QPoint[] blue;

        public Value() {
        }
    }
}
