// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** A clip made from a scene template whose element sources are filled in. */
public class QSceneClip extends QClip {
    public QSceneClip() {
    }
}
