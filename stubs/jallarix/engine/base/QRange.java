// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** A time range in ms: a position and a length. */
public class QRange implements java.io.Serializable {
    public static final int Q_RANGE_POSITION = 0;
    public static final int Q_RANGE_LENGTH = 1;

    private int position;
    private int length;

    public QRange() {
    }

    public QRange(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public QRange(QRange other) {
        if (other != null) {
            this.position = other.position;
            this.length = other.length;
        }
    }

    /** index 0: position, 1: length. */
    public int get(int index) {
        return index == Q_RANGE_POSITION ? position : length;
    }

    public void set(int index, int value) {
        if (index == Q_RANGE_POSITION) {
            position = value;
        } else {
            length = value;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QRange && ((QRange) o).position == position && ((QRange) o).length == length;
    }

    @Override
    public int hashCode() {
        return position * 31 + length;
    }

    @Override
    public String toString() {
        return "QRange(" + position + ", " + length + ")";
    }
}
