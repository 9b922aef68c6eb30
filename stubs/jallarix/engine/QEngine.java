// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine;

import java.util.HashMap;
import java.util.Map;

/** The engine context: a holder of engine-wide properties. */
public class QEngine {
    /** Engine property ids the stand-in answers by itself. */
    public static final int PROP_ENGINE_VERSION_MAJOR = 92;
    public static final int PROP_ENGINE_VERSION_MINOR = 93;
    /** An IQFilePathModifier that project loads pass each media path through (null: none). */
    public static final int PROP_FILE_PATH_MODIFIER = 28;

    private final Map<Integer, Object> props = new HashMap<>();
    private boolean inited;

    public QEngine() {
        props.put(PROP_ENGINE_VERSION_MAJOR, 1);
        props.put(PROP_ENGINE_VERSION_MINOR, 0);
    }

    public int create() {
        inited = true;
        return 0;
    }

    public int destroy() {
        inited = false;
        return 0;
    }

    public boolean isInited() {
        return inited;
    }

    public synchronized int setProperty(int id, Object value) {
        props.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return props.get(id);
    }
}
