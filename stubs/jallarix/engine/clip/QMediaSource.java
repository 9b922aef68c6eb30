// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** A media source: type 0 is a file path (String). */
public class QMediaSource implements java.io.Serializable {
    public static final int SOURCE_TYPE_FILE = 0;

    private int sourceType;
    private boolean temp;
    private Object source;

    public QMediaSource() {
    }

    public QMediaSource(int sourceType, boolean temp, Object source) {
        this.sourceType = sourceType;
        this.temp = temp;
        this.source = source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isTemp() {
        return temp;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(int sourceType, boolean temp, Object source) {
        this.sourceType = sourceType;
        this.temp = temp;
        this.source = source;
    }
}
