// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.aecomp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An AE composition: its properties by id (QAEConstants), its items (sub compositions) and its parent. */
public class QAEBaseComp {
    final Map<Integer, Object> props = new HashMap<>();
    final List<QAEBaseComp> items = new ArrayList<>();
    QAEBaseComp parent;

    public QAEBaseComp() {
    }

    public QAEBaseComp getParent() {
        return parent;
    }

    public synchronized int insertItem(QAEBaseComp item, int index) {
        if (item == null) {
            return 1;
        }
        items.add(Math.max(0, Math.min(index, items.size())), item);
        item.parent = this;
        return 0;
    }

    public synchronized int removeItem(QAEBaseComp item) {
        if (!items.remove(item)) {
            return 1;
        }
        item.parent = null;
        return 0;
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public synchronized QAEBaseComp getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public synchronized int setProperty(int id, Object value) {
        props.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return props.get(id);
    }

    public int destroy() {
        synchronized (this) {
            for (QAEBaseComp item : items) {
                item.parent = null;
                item.destroy();
            }
            items.clear();
            props.clear();
        }
        return 0;
    }
}
