// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** A display transform: scale, shift and rotation of the shown picture. */
public class QTransformInfo {
    public float mScaleX = 1f;
    public float mScaleY = 1f;
    public float mShiftX;
    public float mShiftY;
    public float mAngleZ;

    public QTransformInfo() {
    }
}
