// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

public class QSize implements java.io.Serializable {
    public int mWidth;
    public int mHeight;

    public QSize() {
    }

    public QSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public QSize(QSize other) {
        this(other.mWidth, other.mHeight);
    }

    @Override
    public String toString() {
        return "QSize(" + mWidth + "x" + mHeight + ")";
    }
}
