// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

import jallarix.utils.QRect;

/** Where a stream is shown: the screen rect, resample mode, rotation and the surface. */
public class QDisplayContext {
    private QRect screenRect;
    private int resampleMode;
    private int rotation;
    private Object surface;

    public QDisplayContext() {
    }

    public QDisplayContext(QRect screenRect, int resampleMode, int rotation, Object surface) {
        this.screenRect = screenRect;
        this.resampleMode = resampleMode;
        this.rotation = rotation;
        this.surface = surface;
    }

    public QRect getScreenRect() {
        return screenRect;
    }

    public void setScreenRect(QRect screenRect) {
        this.screenRect = screenRect;
    }

    public int getResampleMode() {
        return resampleMode;
    }

    public void setResampleMode(int resampleMode) {
        this.resampleMode = resampleMode;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Object getSurface() {
        return surface;
    }

    public void setSurface(Object surface) {
        this.surface = surface;
    }
}
