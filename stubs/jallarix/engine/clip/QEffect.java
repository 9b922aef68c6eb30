// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.base.QStyle;
import jallarix.utils.QBitmap;

/**
 * An effect on a clip or on the storyboard: its properties by id, its parameter values (property data by
 * id), its keyframes and its sub-item effects by sub type.
 */
public class QEffect implements java.io.Serializable {
    public static final int PROP_EFFECT_RANGE = 4098;            // QRange, the effect's range on its owner
    public static final int PROP_EFFECT_LAYER_ID = 4100;         // Float
    public static final int PROP_EFFECT_SOURCE = 4104;           // QMediaSource, the effect's template/file
    public static final int PROP_EFFECT_DST_RANGE = 4108;        // QRange
    public static final int PROP_EFFECT_PROPDATA = 4129;         // QStyle.QEffectPropertyData: sets one parameter
    public static final int PROP_EFFECT_TEXT = 4180;             // String, the text a text effect shows
    public static final int PROP_EFFECT_KEYFRAME_TRANSFORM = 4198;   // QKeyFrameTransformData
    public static final int PROP_EFFECT_KEYFRAME_LEVEL = 4204;       // QKeyFrameFloatData
    public static final int PROP_EFFECT_KEYFRAME_COLOR_CURVE = 4229; // QKeyFrameColorCurveData
    public static final int PROP_EFFECT_KEYFRAME_POS = 4232;         // QKeyFrameTransformPosData
    public static final int PROP_EFFECT_KEYFRAME_ROTATION = 4234;    // QKeyFrameTransformRotationData
    public static final int PROP_EFFECT_KEYFRAME_SCALE = 4236;       // QKeyFrameTransformScaleData

    Map<Integer, Object> props = new HashMap<>();
    final Map<Integer, Integer> propData = new TreeMap<>();
    /** Sub-item effects by sub type, each with the source it was made from. */
    final Map<Integer, QEffect> subEffects = new TreeMap<>();
    final Map<Integer, QEffectSubItemSource> subSources = new TreeMap<>();
    final Map<Integer, QEffectTextAttachFileInfo> textAttachments = new HashMap<>();
    QClip owner;
    transient QEngine engine;
    int type;
    int trackType;
    int groupId;
    float layerId;

    public QEffect() {
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        synchronized (this) {
            Map<Integer, Object> all = props;
            props = QClip.serializableCopy(all);
            try {
                out.defaultWriteObject();
            } finally {
                props = all;
            }
        }
    }

    /** Makes an effect of a type on a track type and group, at a layer. */
    public int create(QEngine engine, int type, int trackType, int groupId, float layerId) {
        this.engine = engine;
        this.type = type;
        this.trackType = trackType;
        this.groupId = groupId;
        this.layerId = layerId;
        props.put(PROP_EFFECT_LAYER_ID, layerId);
        return 0;
    }

    public int destroy() {
        synchronized (this) {
            for (QEffect sub : subEffects.values()) {
                sub.destroy();
            }
            subEffects.clear();
            subSources.clear();
        }
        return 0;
    }

    public int getType() {
        return type;
    }

    public int getTrackType() {
        return trackType;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getLayerId() {
        return layerId;
    }

    public QClip getOwner() {
        return owner;
    }

    /** Sets a property; 4129 sets one parameter value (QEffectPropertyData or an array of them). */
    public synchronized int setProperty(int id, Object value) {
        if (id == PROP_EFFECT_PROPDATA) {
            if (value instanceof QStyle.QEffectPropertyData) {
                QStyle.QEffectPropertyData d = (QStyle.QEffectPropertyData) value;
                propData.put(d.mID, d.mValue);
                return 0;
            }
            if (value instanceof QStyle.QEffectPropertyData[]) {
                for (QStyle.QEffectPropertyData d : (QStyle.QEffectPropertyData[]) value) {
                    if (d != null) {
                        propData.put(d.mID, d.mValue);
                    }
                }
                return 0;
            }
            return 1;
        }
        if (id == PROP_EFFECT_LAYER_ID && value instanceof Number) {
            layerId = ((Number) value).floatValue();
        }
        if (value instanceof QBitmap) {
            drawFrame((QBitmap) value);
        }
        props.put(id, value instanceof QRange ? new QRange((QRange) value) : value);
        return 0;
    }

    /**
     * The engine draws the effect's frame into a picture set on it; the stand-in decodes a still
     * picture source (a video or template source leaves the picture blank).
     */
    private void drawFrame(QBitmap target) {
        Object source = props.get(PROP_EFFECT_SOURCE);
        if (target.getBitmap() == null || !(source instanceof QMediaSource) || !(((QMediaSource) source).getSource() instanceof String)) {
            return;
        }
        Bitmap frame = BitmapFactory.decodeFile((String) ((QMediaSource) source).getSource());
        if (frame != null) {
            new Canvas(target.getBitmap()).drawBitmap(frame, null, new Rect(0, 0, target.getWidth(), target.getHeight()), null);
        }
    }

    public synchronized Object getProperty(int id) {
        Object v = props.get(id);
        return v instanceof QRange ? new QRange((QRange) v) : v;
    }

    /** The value of one parameter, or null when the effect has no parameter of that id. */
    public synchronized QStyle.QEffectPropertyData getEffectPropData(int id) {
        Integer v = propData.get(id);
        if (v == null) {
            return null;
        }
        QStyle.QEffectPropertyData d = new QStyle.QEffectPropertyData();
        d.mID = id;
        d.mValue = v;
        return d;
    }

    /** A copy of this effect with its properties, parameters, keyframes and sub-items. */
    public synchronized QEffect duplicate() {
        QEffect copy = new QEffect();
        copy.engine = engine;
        copy.type = type;
        copy.trackType = trackType;
        copy.groupId = groupId;
        copy.layerId = layerId;
        for (Map.Entry<Integer, Object> e : props.entrySet()) {
            copy.props.put(e.getKey(), QClip.copyValue(e.getValue()));
        }
        copy.propData.putAll(propData);
        for (Map.Entry<Integer, QEffect> e : subEffects.entrySet()) {
            copy.subEffects.put(e.getKey(), e.getValue().duplicate());
        }
        copy.subSources.putAll(subSources);
        copy.textAttachments.putAll(textAttachments);
        return copy;
    }

    // ---- sub items

    /** The engine's sub type of a sub-item template id: the id's bits 16..31. */
    public static int getSubItemType(long templateId) {
        return (int) ((templateId >> 16) & 0xFFFF);
    }

    /** Makes (or remakes) the sub-item effect of the source's sub type; returns 0. */
    public synchronized int setSubItemSource(QEffectSubItemSource source) {
        if (source == null) {
            return 1;
        }
        QEffect sub = subEffects.get(source.m_nEffctSubType);
        if (sub == null) {
            sub = new QEffect();
            sub.create(engine, source.m_nEffctSubType, trackType, groupId, source.m_fLayerID);
            subEffects.put(source.m_nEffctSubType, sub);
            // a sub item made from a template file starts at the template's parameter defaults
            Object path = source.m_mediaSource == null ? null : source.m_mediaSource.getSource();
            QStyle style = new QStyle();
            if (path instanceof String && new java.io.File((String) path).isFile() && style.create((String) path, null, 0) == 0) {
                for (QStyle.QEffectPropertyInfo info : QStyle.getIEPropertyInfo(engine, style.getID())) {
                    sub.propData.put(info.id, info.cur_value);
                }
            }
        }
        sub.props.put(PROP_EFFECT_SOURCE, source.m_mediaSource);
        subSources.put(source.m_nEffctSubType, source);
        return 0;
    }

    public synchronized QEffect getSubItemEffect(int subType, float layerId) {
        return subEffects.get(subType);
    }

    public synchronized QEffectSubItemSource getSubItemSource(int subType, float layerId) {
        return subSources.get(subType);
    }

    /** The sources of the sub items whose sub type lies in [minType, maxType], or null when none. */
    public synchronized QEffectSubItemSource[] getSubItemSourceList(int minType, int maxType) {
        List<QEffectSubItemSource> list = new ArrayList<>();
        for (Map.Entry<Integer, QEffectSubItemSource> e : subSources.entrySet()) {
            if (e.getKey() >= minType && e.getKey() <= maxType) {
                list.add(e.getValue());
            }
        }
        return list.isEmpty() ? null : list.toArray(new QEffectSubItemSource[0]);
    }

    public synchronized int destorySubItemEffect(int subType, float layerId) {
        QEffect sub = subEffects.remove(subType);
        subSources.remove(subType);
        if (sub == null) {
            return 1;
        }
        sub.destroy();
        return 0;
    }

    // ---- keyframes

    private <T> T findProp(Class<T> type) {
        for (Object v : props.values()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The transform at a time (ms, relative to the effect) from its transform keyframes. */
    public synchronized QKeyFrameTransformData.Value getKeyframeTransformValue(int time) {
        return getCurrentValueForKeyframeTransform(findProp(QKeyFrameTransformData.class), time);
    }

    public synchronized QKeyFrameFloatData.Value getKeyframeLevelValue(int time) {
        QKeyFrameFloatData data = (QKeyFrameFloatData) props.get(PROP_EFFECT_KEYFRAME_LEVEL);
        return data == null ? null : data.valueAt(time);
    }

    /** The keyframe at index of the uniform keyframes named name, or null. */
    public synchronized QKeyFrameUniformData.Value getKeyframeUnifrom(String name, int index) {
        for (Object v : props.values()) {
            QKeyFrameUniformData[] list = v instanceof QKeyFrameUniformData[] ? (QKeyFrameUniformData[]) v
                    : v instanceof QKeyFrameUniformData ? new QKeyFrameUniformData[]{(QKeyFrameUniformData) v} : null;
            if (list == null) {
                continue;
            }
            for (QKeyFrameUniformData d : list) {
                if (d != null && name != null && name.equals(d.name) && d.values != null
                        && index >= 0 && index < d.values.length) {
                    return d.values[index];
                }
            }
        }
        return null;
    }

    /** The transform keyframes' value at a time: linear between the two keyframes around it. */
    public static QKeyFrameTransformData.Value getCurrentValueForKeyframeTransform(QKeyFrameTransformData data, int time) {
        return data == null ? null : data.valueAt(time);
    }

    // ---- text attachments (animations of a text: 1 loop, 2 in, 3 out)

    public synchronized long getTextAttachID(int attachType) {
        QEffectTextAttachFileInfo info = textAttachments.get(attachType);
        return info == null ? 0L : info.templateId;
    }

    public synchronized int getTextAttachDuration(int attachType) {
        QEffectTextAttachFileInfo info = textAttachments.get(attachType);
        return info == null ? 0 : info.duration;
    }

    public synchronized int setTextAttachFileInfo(int attachType, QEffectTextAttachFileInfo info) {
        if (info == null) {
            textAttachments.remove(attachType);
        } else {
            textAttachments.put(attachType, info);
        }
        return 0;
    }

    public synchronized int getTextAttachFileInfoById(long templateId, QEffectTextAttachFileInfo out) {
        for (QEffectTextAttachFileInfo info : textAttachments.values()) {
            if (info.templateId == templateId) {
                out.templateId = info.templateId;
                out.duration = info.duration;
                out.designTime = info.designTime;
                return 0;
            }
        }
        return 1;
    }

    /** The source of a sub item: its sub type, layer, frame type, effect mode and media. */
    public static class QEffectSubItemSource implements java.io.Serializable {
        public int m_nEffctSubType;
        public float m_fLayerID;
        public int m_nFrameType;
        public int m_nEffectMode;
        public QMediaSource m_mediaSource;

        public QEffectSubItemSource() {
        }
    }

    /** An animation attached to a text: its template id, its duration and its design time (ms). */
    public static class QEffectTextAttachFileInfo implements java.io.Serializable {
        public long templateId;
        public int duration;
        public int designTime;

        public QEffectTextAttachFileInfo() {
        }
    }
}
