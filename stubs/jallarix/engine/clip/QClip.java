// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;

/**
 * A clip of the storyboard: its properties by id (source, ranges, flags ...) and its effects in the order
 * they were inserted.
 */
public class QClip implements java.io.Serializable {
    public static final int PROP_CLIP_SRC_INDEX = 12289;          // Integer, the source's kind: 1 a video, 0 else
    public static final int PROP_CLIP_SOURCE = 12290;             // QMediaSource
    public static final int PROP_CLIP_SOURCE_INFO = 12291;        // QVideoInfo
    public static final int PROP_CLIP_RANGE = 12292;              // QRange, the clip's range of its source
    public static final int PROP_CLIP_TRANSITION = 12294;         // QTransition (null: none)
    public static final int PROP_CLIP_TIME_SCALE = 12295;         // Float, clip length / source length
    public static final int PROP_CLIP_USERDATA = 12296;           // QUserData
    public static final int PROP_CLIP_TYPE = 12313;               // Integer
    public static final int PROP_CLIP_LAYER_ID = 12315;           // Integer
    public static final int PROP_CLIP_SRC_RANGE = 12318;          // QRange, the source's range
    public static final int PROP_CLIP_IS_COVER = 12320;           // Boolean (null: no)
    public static final int PROP_CLIP_TRANSCODED = 12325;         // Boolean
    public static final int PROP_CLIP_REVERSED = 12326;           // Boolean
    public static final int PROP_CLIP_REVERSE_SOURCE = 12327;     // String
    public static final int PROP_CLIP_USE_TRIMMED_INFO = 12339;   // Boolean
    public static final int PROP_CLIP_TRIM_RANGE = 12340;         // QRange
    public static final int PROP_CLIP_TRIMMED_LENGTH = 12341;     // Integer
    public static final int PROP_CLIP_UNIQUE_KEY = 12348;         // String

    /** The stand-in's length in ms of a clip of a still picture. */
    static final int STILL_LENGTH = 3000;

    Map<Integer, Object> props = new HashMap<>();
    final List<QEffect> effects = new ArrayList<>();
    transient QEngine engine;
    private transient boolean thumbnailManager;

    public QClip() {
        setDefaults(null, null);
    }

    private void setDefaults(QMediaSource source, QVideoInfo info) {
        int duration = info == null ? 0 : Math.max(info.get(5), info.get(6));
        if (duration == 0 && info != null && info.get(3) > 0) {
            duration = STILL_LENGTH; // a still picture (a size, no track) plays as a clip of this length
        }
        props.put(PROP_CLIP_SRC_INDEX, info != null && info.get(1) != 0 ? 1 : 0);
        props.put(PROP_CLIP_SOURCE, source);
        props.put(PROP_CLIP_SOURCE_INFO, info);
        props.put(PROP_CLIP_RANGE, new QRange(0, duration));
        props.put(PROP_CLIP_SRC_RANGE, new QRange(0, duration));
        props.put(PROP_CLIP_TRIM_RANGE, new QRange(0, duration));
        props.put(PROP_CLIP_TIME_SCALE, 1.0f);
        props.put(PROP_CLIP_TYPE, 0);
        props.put(PROP_CLIP_LAYER_ID, 0);
        props.put(PROP_CLIP_TRANSCODED, Boolean.FALSE);
        props.put(PROP_CLIP_REVERSED, Boolean.FALSE);
        props.put(PROP_CLIP_USE_TRIMMED_INFO, Boolean.FALSE);
        props.put(PROP_CLIP_TRIMMED_LENGTH, duration);
    }

    /** Opens the source (a file path for source type 0); returns 0, or 1 when the source can't be read. */
    public int init(QEngine engine, QMediaSource source) {
        this.engine = engine;
        QVideoInfo info = null;
        if (source != null && source.getSource() instanceof String) {
            info = QUtils.getVideoInfo(engine, (String) source.getSource());
        }
        setDefaults(source, info);
        return source == null ? 1 : 0;
    }

    public int unInit() {
        synchronized (this) {
            for (QEffect e : effects) {
                e.owner = null;
            }
            effects.clear();
        }
        destroyThumbnailManager();
        return 0;
    }

    /** Copies this clip (properties and effects) into target; returns 0. */
    public int duplicate(QClip target) {
        if (target == null) {
            return 1;
        }
        synchronized (this) {
            target.engine = engine;
            target.props.clear();
            for (Map.Entry<Integer, Object> e : props.entrySet()) {
                target.props.put(e.getKey(), copyValue(e.getValue()));
            }
            target.effects.clear();
            for (QEffect e : effects) {
                QEffect copy = e.duplicate();
                copy.owner = target;
                target.effects.add(copy);
            }
        }
        return 0;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        synchronized (this) {
            Map<Integer, Object> all = props;
            props = serializableCopy(all);
            try {
                out.defaultWriteObject();
            } finally {
                props = all;
            }
        }
    }

    /** The entries of a property map whose values can be written to a project file. */
    public static Map<Integer, Object> serializableCopy(Map<Integer, Object> map) {
        Map<Integer, Object> out = new HashMap<>();
        for (Map.Entry<Integer, Object> e : map.entrySet()) {
            if (e.getValue() == null || e.getValue() instanceof java.io.Serializable) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    static Object copyValue(Object v) {
        if (v instanceof QRange) {
            return new QRange((QRange) v);
        }
        if (v instanceof QVideoInfo) {
            return new QVideoInfo((QVideoInfo) v);
        }
        if (v instanceof QTransition) {
            return ((QTransition) v).copy();
        }
        return v;
    }

    public synchronized int setProperty(int id, Object value) {
        props.put(id, value instanceof QRange ? new QRange((QRange) value) : value);
        if (id == PROP_CLIP_RANGE && value instanceof QRange) {
            props.put(PROP_CLIP_TRIMMED_LENGTH, ((QRange) value).get(1));
        }
        return 0;
    }

    public synchronized Object getProperty(int id) {
        Object v = props.get(id);
        return v instanceof QRange ? new QRange((QRange) v) : v;
    }

    /** The source's own length in ms (its video duration, else audio, else the source range). */
    public int getRealVideoDuration() {
        QVideoInfo info = (QVideoInfo) props.get(PROP_CLIP_SOURCE_INFO);
        if (info != null && Math.max(info.get(5), info.get(6)) > 0) {
            return Math.max(info.get(5), info.get(6));
        }
        QRange src = (QRange) props.get(PROP_CLIP_SRC_RANGE);
        return src == null ? 0 : src.get(1);
    }

    /** The clip's length on the storyboard: its range, scaled by its time scale. */
    public synchronized int getDuration() {
        QRange range = (QRange) props.get(PROP_CLIP_RANGE);
        Object scale = props.get(PROP_CLIP_TIME_SCALE);
        int len = range == null ? 0 : range.get(1);
        float s = scale instanceof Float ? (Float) scale : 1f;
        return s > 0 ? Math.round(len * s) : len;
    }

    public int insertEffect(QEffect effect) {
        if (effect == null) {
            return 1;
        }
        synchronized (this) {
            effects.remove(effect);
            effects.add(effect);
            effect.owner = this;
        }
        return 0;
    }

    public int removeEffect(QEffect effect) {
        synchronized (this) {
            if (effect == null || !effects.remove(effect)) {
                return 1;
            }
            effect.owner = null;
        }
        return 0;
    }

    public synchronized int getEffectCount() {
        return effects.size();
    }

    public synchronized QEffect getEffect(int index) {
        return index >= 0 && index < effects.size() ? effects.get(index) : null;
    }

    /** The effects of one track type and group, in the order of their layer ids. */
    public synchronized List<QEffect> getEffectsByGroup(int trackType, int groupId) {
        List<QEffect> list = new ArrayList<>();
        for (QEffect e : effects) {
            if (e.trackType == trackType && e.groupId == groupId) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Float.compare(a.layerId, b.layerId));
        return list;
    }

    public int getEffectCountByGroup(int trackType, int groupId) {
        return getEffectsByGroup(trackType, groupId).size();
    }

    public QEffect getEffectByGroup(int trackType, int groupId, int index) {
        List<QEffect> list = getEffectsByGroup(trackType, groupId);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public int createThumbnailManager(int width, int height, int flag) {
        thumbnailManager = true;
        return 0;
    }

    public int destroyThumbnailManager() {
        thumbnailManager = false;
        return 0;
    }

    public boolean hasThumbnailManager() {
        return thumbnailManager;
    }
}
