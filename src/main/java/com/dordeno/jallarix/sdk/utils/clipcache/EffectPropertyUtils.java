package com.dordeno.jallarix.sdk.utils.clipcache;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QKeyFrameUniformData;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Reads and writes an effect's properties on the engine: its template, parameter values, colour
 * curve, sub items (plugins, adjust layers), attribute key frames and enabled state.
 */
public final class EffectPropertyUtils {

    /** The effect's attribute key frames (QKeyFrameUniformData[]), one entry per attribute. */
    public static final int PROP_EFFECT_KEYFRAME_UNIFORM = 4240;

    /** Whether the effect is shown (Boolean, null: yes). */
    public static final int PROP_EFFECT_ENABLED = 4139;

    /** The sub types of a plugin's sub items. */
    public static final int SUB_TYPE_PLUGIN_MIN = 2001;
    public static final int SUB_TYPE_PLUGIN_MAX = 3000;

    private EffectPropertyUtils() {
    }

    /**
     * The path of the effect's template (or media file), "" when it has none.
     */
    public static String getEffectTemplatePath(QEffect effect) {
        Object source = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String) {
            return (String) ((QMediaSource) source).getSource();
        }
        return "";
    }

    /**
     * The effect's parameters of a template: the effect's own value of each, or the template's
     * default where the effect has none.
     */
    public static QStyle.QEffectPropertyData[] getPropertyData(QEngine engine, QEffect effect, long templateId) {
        QStyle.QEffectPropertyInfo[] infos = QStyle.getIEPropertyInfo(engine, templateId);
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[infos == null ? 0 : infos.length];
        for (int i = 0; i < data.length; i++) {
            QStyle.QEffectPropertyData own = effect == null ? null : effect.getEffectPropData(infos[i].id);
            data[i] = own != null ? own : new QStyle.QEffectPropertyData(infos[i].id, infos[i].cur_value);
        }
        return data;
    }

    /**
     * The template's parameters with their default values.
     */
    public static QStyle.QEffectPropertyData[] getStyleProperties(QEngine engine, String templatePath, long templateId) {
        return getPropertyData(engine, null, templateId);
    }

    /**
     * Sets each parameter on the effect; returns 0, or the engine's first error.
     */
    public static int applyPropertyData(QStyle.QEffectPropertyData[] properties, QEffect effect) {
        if (effect == null) {
            return 1;
        }
        if (properties == null) {
            return 0;
        }
        for (QStyle.QEffectPropertyData data : properties) {
            if (data != null) {
                int res = effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
                if (res != 0) {
                    return res;
                }
            }
        }
        return 0;
    }

    public static QKeyFrameColorCurveData getColorCurveData(QEffect effect) {
        Object value = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_COLOR_CURVE);
        return value instanceof QKeyFrameColorCurveData ? (QKeyFrameColorCurveData) value : null;
    }

    /**
     * The sources of the sub items whose sub type lies in [minType, maxType] of the storyboard's
     * effect of a group at an index; an empty list when there are none.
     */
    public static List<QEffect.QEffectSubItemSource> getSubItemSources(QStoryboard storyboard, int groupId, int index,
                                                                      int minType, int maxType) {
        QEffect effect = EffectUtils.getEffect(storyboard, groupId, index);
        QEffect.QEffectSubItemSource[] sources = effect == null ? null : effect.getSubItemSourceList(minType, maxType);
        return sources == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(sources));
    }

    /**
     * Removes the sub items whose sub type lies in [minType, maxType].
     */
    public static void removeSubItems(QEffect effect, int minType, int maxType) {
        QEffect.QEffectSubItemSource[] sources = effect == null ? null : effect.getSubItemSourceList(minType, maxType);
        if (sources == null) {
            return;
        }
        for (QEffect.QEffectSubItemSource source : sources) {
            effect.destorySubItemEffect(source.m_nEffctSubType, source.m_fLayerID);
        }
    }

    /**
     * True when the effect has a sub item of that type, so its parameters live on the sub item.
     */
    public static boolean isSubItemProperty(QEffect effect, int subType) {
        return effect != null && effect.getSubItemEffect(subType, 0f) != null;
    }

    /** A sub type no sub item can have. */
    public static boolean isInvalidSubType(int subType) {
        return subType <= 0;
    }

    /**
     * Sets a plugin's attributes as the effect's parameters; false when the engine refuses one.
     */
    public static boolean applyAttributes(QEffect effect, List<ThePluginModel.Attribute> attributes) {
        if (effect == null) {
            return false;
        }
        if (attributes == null) {
            return true;
        }
        for (ThePluginModel.Attribute attribute : attributes) {
            if (attribute != null && effect.setProperty(QEffect.PROP_EFFECT_PROPDATA,
                    new QStyle.QEffectPropertyData(attribute.mParamId, attribute.mValue)) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts attribute key frames on the effect, one uniform key frame list per attribute name in
     * time order; an empty map removes them.
     */
    public static boolean applyKeyFrames(Map<String, List<AttributeKeyFrameModel>> keyFrames, QEffect effect) {
        if (effect == null) {
            return false;
        }
        List<QKeyFrameUniformData> list = new ArrayList<>();
        if (keyFrames != null) {
            for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : keyFrames.entrySet()) {
                List<AttributeKeyFrameModel> frames = entry.getValue();
                if (frames == null || frames.isEmpty()) {
                    continue;
                }
                List<AttributeKeyFrameModel> sorted = new ArrayList<>(frames);
                sorted.sort((a, b) -> Integer.compare(a.getRelativeTime(), b.getRelativeTime()));
                QKeyFrameUniformData data = new QKeyFrameUniformData();
                data.name = entry.getKey();
                data.values = new QKeyFrameUniformData.Value[sorted.size()];
                for (int i = 0; i < sorted.size(); i++) {
                    QKeyFrameUniformData.Value value = new QKeyFrameUniformData.Value();
                    value.ts = sorted.get(i).getRelativeTime();
                    value.floatValue = sorted.get(i).getValue();
                    value.method = sorted.get(i).getMethod();
                    value.easingInfo = sorted.get(i).getEasingInfo();
                    data.values[i] = value;
                }
                list.add(data);
            }
        }
        return effect.setProperty(PROP_EFFECT_KEYFRAME_UNIFORM, list.toArray(new QKeyFrameUniformData[0])) == 0;
    }

    /**
     * Multiplies each key frame's time relative to its effect by ratio (as when the effect is
     * sped up or stretched).
     */
    public static void scaleKeyFrameTimes(List<? extends BaseKeyFrameModel> keyFrames, float ratio) {
        if (keyFrames == null) {
            return;
        }
        for (BaseKeyFrameModel frame : keyFrames) {
            frame.setRelativeTime((int) (frame.getRelativeTime() * ratio));
        }
    }

    /**
     * Moves each key frame's time relative to its effect back by offset (as for the part after a
     * split point at offset).
     */
    public static void offsetKeyFrameTimes(List<? extends BaseKeyFrameModel> keyFrames, int offset) {
        if (keyFrames == null) {
            return;
        }
        for (BaseKeyFrameModel frame : keyFrames) {
            frame.setRelativeTime(frame.getRelativeTime() - offset);
        }
    }

    /**
     * False when two key frames of the list are at the same time.
     */
    public static boolean isKeyFrameListValid(List<? extends BaseKeyFrameModel> keyFrames) {
        if (keyFrames == null) {
            return true;
        }
        Set<Integer> times = new HashSet<>();
        for (BaseKeyFrameModel frame : keyFrames) {
            if (!times.add(frame.getRelativeTime())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two effects of the same group made from the same file over the same source range.
     */
    public static boolean isSameEffect(EffectDataModel a, EffectDataModel b) {
        if (a == null || b == null) {
            return false;
        }
        return a.groupId == b.groupId
                && TextUtils.equals(a.getEffectPath(), b.getEffectPath())
                && sameRange(a.getSrcRange(), b.getSrcRange());
    }

    private static boolean sameRange(VeRange a, VeRange b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Shows or hides the effect; returns the engine's result (0 is success).
     */
    public static int setEffectDisabled(QEffect effect, boolean disabled, int length) {
        if (effect == null) {
            return 1;
        }
        return effect.setProperty(PROP_EFFECT_ENABLED, !disabled);
    }

    /**
     * Shows or hides an effect stretched over its owner: hiding it also keeps its range at the
     * owner's length, so it comes back over the same time.
     */
    public static int setStretchEffectDisabled(QEffect effect, boolean disabled, int length) {
        int res = setEffectDisabled(effect, disabled, length);
        if (res == 0 && length > 0) {
            QRange range = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
            res = effect.setProperty(QEffect.PROP_EFFECT_RANGE, new QRange(range == null ? 0 : range.get(0), length));
        }
        return res;
    }

    public static boolean isEffectEnabled(QEffect effect) {
        return effect != null && !Boolean.FALSE.equals(effect.getProperty(PROP_EFFECT_ENABLED));
    }

    /** Whether the storyboard's data clip carries effects whose properties the user set. */
    public static boolean hasProperties(QStoryboard storyboard) {
        return storyboard != null && storyboard.getDataClip() != null && storyboard.getDataClip().getEffectCount() > 0;
    }

    /** The client version a storyboard made by this SDK carries. */
    public static final int CLIENT_VERSION = 1;

    /** Gives a loaded storyboard the storyboard properties it lacks (its client version). */
    public static void prepareProperties(QStoryboard storyboard) {
        if (storyboard != null && storyboard.getProperty(QStoryboard.PROP_STORYBOARD_CLIENT_VERSION) == null) {
            storyboard.setProperty(QStoryboard.PROP_STORYBOARD_CLIENT_VERSION, CLIENT_VERSION);
        }
    }

    /**
     * Places a pasted effect: at range on the timeline, on a new layer above every effect of models (the audio or
     * the overlay effects).
     */
    public static void placeEffect(List<EffectDataModel> models, boolean isAudio, VeRange range, EffectDataModel model, boolean newLayer) {
        model.setTimelineRange(new VeRange(range));
        float layerId = 0;
        for (EffectDataModel m : models) {
            layerId = Math.max(layerId, m.effectLayerId);
        }
        model.effectLayerId = layerId + 1;
    }
}
