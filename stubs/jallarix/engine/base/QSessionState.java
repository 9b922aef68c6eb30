// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** A session's state, handed to IQSessionStateListener: status, error code, progress (0..100) and time/path. */
public class QSessionState {
    public static final int STATUS_TYPE_NONE = 0;
    public static final int STATUS_TYPE_READY = 1;
    public static final int STATUS_TYPE_RUNNING = 2;
    public static final int STATUS_TYPE_PAUSED = 3;
    public static final int STATUS_TYPE_STOPPED = 4;

    private final int status;
    private final int errorCode;
    private final int progress;
    private final String path;

    public QSessionState(int status, int errorCode, int progress, String path) {
        this.status = status;
        this.errorCode = errorCode;
        this.progress = progress;
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getProgress() {
        return progress;
    }

    public String getPath() {
        return path;
    }
}
