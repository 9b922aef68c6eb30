// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** One part (Pos) of an effect's transform keyframes: its base and its keyframes. */
public class QKeyFrameTransformPosData implements java.io.Serializable {
    public float baseX;
    public float baseY;
    public QKeyFrameTransformData.Value[] values;

    public QKeyFrameTransformPosData() {
    }
}
