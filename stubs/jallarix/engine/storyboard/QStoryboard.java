// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.storyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.QEngine;
import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QTransition;

/**
 * The storyboard: its clips in order, its data clip (which holds the storyboard's own effects: texts,
 * stickers, music ...) and its properties by id. Saved to and loaded from a project file by QProjectData.
 */
public class QStoryboard {
    public static final int PROP_STORYBOARD_CLIENT_VERSION = 16405;

    final List<QClip> clips = new ArrayList<>();
    final Map<Integer, Object> props = new HashMap<>();
    QClip dataClip = new QClip();
    QEngine engine;
    IQSessionStateListener listener;

    public QStoryboard() {
    }

    public int init(QEngine engine, IQSessionStateListener listener) {
        this.engine = engine;
        this.listener = listener;
        return 0;
    }

    public int unInit() {
        synchronized (this) {
            for (QClip clip : clips) {
                clip.unInit();
            }
            clips.clear();
            dataClip.unInit();
            dataClip = new QClip();
            props.clear();
        }
        return 0;
    }

    public QEngine getEngine() {
        return engine;
    }

    public IQSessionStateListener getSessionStateListener() {
        return listener;
    }

    public synchronized int getClipCount() {
        return clips.size();
    }

    public synchronized QClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public synchronized int getClipIndex(QClip clip) {
        return clips.indexOf(clip);
    }

    /** Inserts a clip at index (appended when the index lies past the end); returns 0. */
    public synchronized int insertClip(QClip clip, int index) {
        if (clip == null || clips.contains(clip)) {
            return 1;
        }
        clips.add(Math.max(0, Math.min(index, clips.size())), clip);
        return 0;
    }

    public synchronized int removeClip(QClip clip) {
        return clips.remove(clip) ? 0 : 1;
    }

    public synchronized int moveClip(QClip clip, int index) {
        if (!clips.remove(clip)) {
            return 1;
        }
        clips.add(Math.max(0, Math.min(index, clips.size())), clip);
        return 0;
    }

    /** The clip that holds the storyboard's own effects and data. */
    public QClip getDataClip() {
        return dataClip;
    }

    /** The storyboard's length in ms: the sum of its clips' lengths less the transitions' overlaps. */
    public synchronized int getDuration() {
        int total = 0;
        for (int i = 0; i < clips.size(); i++) {
            QClip clip = clips.get(i);
            total += clip.getDuration();
            if (i < clips.size() - 1) {
                QTransition t = (QTransition) clip.getProperty(QClip.PROP_CLIP_TRANSITION);
                if (t != null) {
                    total -= t.getDuration();
                }
            }
        }
        return Math.max(total, 0);
    }

    public synchronized int setProperty(int id, Object value) {
        props.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return props.get(id);
    }

    /** Copies this storyboard (clips, data clip, properties) into target; returns 0. */
    public int duplicate(QStoryboard target) {
        if (target == null || target == this) {
            return 1;
        }
        synchronized (this) {
            target.clips.clear();
            for (QClip clip : clips) {
                QClip copy = new QClip();
                clip.duplicate(copy);
                target.clips.add(copy);
            }
            QClip data = new QClip();
            dataClip.duplicate(data);
            target.dataClip = data;
            target.props.clear();
            target.props.putAll(props);
            if (target.engine == null) {
                target.engine = engine;
            }
        }
        return 0;
    }

    /** Writes the storyboard to a project file; returns 0 (the listener hears the save end). */
    public int saveProject(String path) {
        int err = QProjectData.save(this, path);
        if (listener != null) {
            listener.onSessionStatus(new jallarix.engine.base.QSessionState(
                    jallarix.engine.base.QSessionState.STATUS_TYPE_STOPPED, err, 100, path));
        }
        return err;
    }

    /**
     * Reads a project file into this storyboard; returns 0 (the listener hears the load end). Media paths
     * pass through the engine's file path modifier when one is set.
     */
    public int loadProject(String path) {
        Object modifier = engine == null ? null : engine.getProperty(QEngine.PROP_FILE_PATH_MODIFIER);
        int err = QProjectData.load(this, path,
                modifier instanceof jallarix.engine.base.IQFilePathModifier ? (jallarix.engine.base.IQFilePathModifier) modifier : null);
        if (listener != null) {
            listener.onSessionStatus(new jallarix.engine.base.QSessionState(
                    jallarix.engine.base.QSessionState.STATUS_TYPE_STOPPED, err, 100, path));
        }
        return err;
    }
}
