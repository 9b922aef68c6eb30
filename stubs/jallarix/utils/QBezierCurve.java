// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

/** A cubic curve from start to stop with two control points (coordinates 0..10000). */
public class QBezierCurve implements java.io.Serializable {
    public QPoint start = new QPoint(0, 0);
    public QPoint c0 = new QPoint(0, 0);
    public QPoint c1 = new QPoint(10000, 10000);
    public QPoint stop = new QPoint(10000, 10000);

    public QBezierCurve() {
    }
}
