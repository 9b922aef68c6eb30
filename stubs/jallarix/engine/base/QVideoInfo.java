// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/**
 * A media file's info, read by index: 0 file format, 1 video format, 2 audio format, 3 frame width,
 * 4 frame height, 5 video duration, 6 audio duration, 7 file size, 8 bitrate, 9 video frame rate,
 * 10 video bitrate, 11 audio sample rate, 12 audio channels, 13 audio bitrate, 14 audio bits per sample,
 * 15 audio block align.
 */
public class QVideoInfo implements java.io.Serializable {
    public static final int FIELD_COUNT = 16;
    private final int[] values = new int[FIELD_COUNT];

    public QVideoInfo() {
    }

    public QVideoInfo(QVideoInfo other) {
        if (other != null) {
            System.arraycopy(other.values, 0, values, 0, FIELD_COUNT);
        }
    }

    public int get(int index) {
        return index >= 0 && index < FIELD_COUNT ? values[index] : 0;
    }

    public void set(int index, int value) {
        if (index >= 0 && index < FIELD_COUNT) {
            values[index] = value;
        }
    }
}
