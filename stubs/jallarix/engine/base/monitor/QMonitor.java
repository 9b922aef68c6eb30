// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base.monitor;

import java.util.HashMap;
import java.util.Map;

/** The engine's log monitor: 1 log level mask, 2 the listener, 3 trace on/off, 4 the module mask. */
public class QMonitor {
    public static final int PROP_LOG_LEVEL = 1;
    public static final int PROP_LISTENER = 2;
    public static final int PROP_TRACE = 3;
    public static final int PROP_MODULE_MASK = 4;

    private static QMonitor instance;
    private final Map<Integer, Object> props = new HashMap<>();

    private QMonitor() {
    }

    public static synchronized QMonitor createInstance() {
        if (instance == null) {
            instance = new QMonitor();
        }
        return instance;
    }

    public synchronized int setProp(int id, Object value) {
        props.put(id, value);
        return 0;
    }

    public synchronized Object getProp(int id) {
        return props.get(id);
    }

    /** Hands a log line of the engine to the listener when the level mask lets it through. */
    public void log(int level, String msg) {
        Object mask = getProp(PROP_LOG_LEVEL);
        Object listener = getProp(PROP_LISTENER);
        if (listener instanceof IQMonitorListener && mask instanceof Integer && ((Integer) mask & level) != 0) {
            ((IQMonitorListener) listener).printLog(msg);
        }
    }
}
