// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.aecomp;

import java.util.HashMap;
import java.util.Map;

/** A layer of an AE composition: its properties by id (QAEConstants) and the composition that holds it. */
public class QAEBaseLayer {
    final Map<Integer, Object> props = new HashMap<>();
    QAEBaseComp parent;

    protected QAEBaseLayer() {
    }

    public QAEBaseComp getParent() {
        return parent;
    }

    public synchronized int setProperty(int id, Object value) {
        props.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return props.get(id);
    }
}
