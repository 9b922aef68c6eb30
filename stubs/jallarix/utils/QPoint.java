// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

public class QPoint implements java.io.Serializable {
    public int x;
    public int y;

    public QPoint() {
    }

    public QPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public QPoint(QPoint other) {
        this(other.x, other.y);
    }

    @Override
    public String toString() {
        return "QPoint(" + x + ", " + y + ")";
    }
}
