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
import jallarix.engine.clip.QEffectTextAdvStyle;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameTransformPosData;
import jallarix.engine.clip.QKeyFrameTransformRotationData;
import jallarix.engine.clip.QKeyFrameTransformScaleData;
import jallarix.engine.clip.QKeyFrameUniformData;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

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
        // an overlay keeps its adjust parameters on sub item 100 (ColorCurveEffect puts them there)
        if (effect != null && effect.getSubItemEffect(100, 0f) != null) {
            effect = effect.getSubItemEffect(100, 0f);
        }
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
        // an overlay keeps its colour curve on sub item 101 (ColorCurveEffect puts it there)
        if (effect != null && effect.getSubItemEffect(101, 0f) != null) {
            effect = effect.getSubItemEffect(101, 0f);
        }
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
     * Turns the audio effect's fade-out off or on (EnableEffectCommand, stretch false); returns the
     * engine's result (0 is success).
     */
    public static int setEffectDisabled(QEffect effect, boolean disabled, int length) {
        if (effect == null) {
            return 1;
        }
        return effect.setProperty(PROP_EFFECT_AUDIO_FADE_OUT, !disabled);
    }

    /**
     * Turns the audio effect's fade-in off or on (EnableEffectCommand, stretch true).
     */
    public static int setStretchEffectDisabled(QEffect effect, boolean disabled, int length) {
        if (effect == null) {
            return 1;
        }
        return effect.setProperty(PROP_EFFECT_AUDIO_FADE_IN, !disabled);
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

    /** The sub-item effect of a type on the storyboard effect of a group at an index, or null. */
    /** Takes the frame size of a new view state; the target keeps its centre. */
    public static void applyViewState(com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState target, com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState source) {
        target.mFrameWidth = source.mFrameWidth;
        target.mFrameHeight = source.mFrameHeight;
        target.mPosInfo.setmWidth(source.mPosInfo.getmWidth());
        target.mPosInfo.setmHeight(source.mPosInfo.getmHeight());
    }

    /** A paster (sticker) source takes the whole new view state; a crop length is kept on the crop. */
    public static void applyPasterViewState(com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState target, com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState source, int length) {
        if (source == null) {
            return;
        }
        target.mPosInfo = new com.dordeno.jallarix.sdk.model.StylePositionModel(source.mPosInfo);
        target.mDegree = source.mDegree;
        target.mFrameWidth = source.mFrameWidth;
        target.mFrameHeight = source.mFrameHeight;
        target.mCrop = source.mCrop;
        if (target.mCrop != null && length > 0) {
            target.mCrop.length = length;
        }
    }

    /** The sub item of a sub type on the storyboard's effect of a group at an index; null when there is none. */
    public static QEffect getSubItemEffect(QStoryboard storyboard, int groupId, int index, int subType) {
        QEffect effect = EffectUtils.getEffect(storyboard, groupId, index);
        return effect == null ? null : effect.getSubItemEffect(subType, 0f);
    }

    /** The value of one of the effect's parameters, 0 when it has none of that id. */
    public static long getPropertyValue(QEffect effect, int id) {
        QStyle.QEffectPropertyData data = effect == null ? null : effect.getEffectPropData(id);
        return data == null ? 0 : data.mValue;
    }

    /**
     * The effect's attribute key frames by attribute name (only attrName's when it is not null), in
     * time order; times on the storyboard add the effect's start.
     */
    public static Map<String, List<AttributeKeyFrameModel>> getKeyFrameMap(QEffect effect, String attrName) {
        Map<String, List<AttributeKeyFrameModel>> map = new java.util.HashMap<>();
        Object value = effect == null ? null : effect.getProperty(PROP_EFFECT_KEYFRAME_UNIFORM);
        if (!(value instanceof QKeyFrameUniformData[])) {
            return map;
        }
        Object range = effect.getProperty(QEffect.PROP_EFFECT_RANGE);
        int start = range instanceof QRange ? ((QRange) range).get(QRange.Q_RANGE_POSITION) : 0;
        for (QKeyFrameUniformData data : (QKeyFrameUniformData[]) value) {
            if (data == null || data.values == null || (attrName != null && !attrName.equals(data.name))) {
                continue;
            }
            List<AttributeKeyFrameModel> frames = new ArrayList<>();
            for (QKeyFrameUniformData.Value frame : data.values) {
                AttributeKeyFrameModel model = new AttributeKeyFrameModel(start + frame.ts, frame.ts, data.name, frame.floatValue);
                model.setEasingInfo(frame.easingInfo);
                frames.add(model);
            }
            map.put(data.name, frames);
        }
        return map;
    }

    /** The effect's position key frames with their base, or null. */
    public static QKeyFrameTransformPosData getTransformPosData(QEffect effect) {
        Object data = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_POS);
        if (data instanceof QKeyFrameTransformData) {
            QKeyFrameTransformPosData pos = new QKeyFrameTransformPosData();
            pos.baseX = ((QKeyFrameTransformData) data).baseX;
            pos.baseY = ((QKeyFrameTransformData) data).baseY;
            pos.values = ((QKeyFrameTransformData) data).values;
            return pos;
        }
        return data instanceof QKeyFrameTransformPosData ? (QKeyFrameTransformPosData) data : null;
    }

    /** The effect's scale key frames with their base, or null. */
    public static QKeyFrameTransformScaleData getTransformScaleData(QEffect effect) {
        Object data = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_SCALE);
        if (data instanceof QKeyFrameTransformData) {
            QKeyFrameTransformScaleData scale = new QKeyFrameTransformScaleData();
            scale.baseWidthRatio = ((QKeyFrameTransformData) data).baseWidthRatio;
            scale.baseHeightRatio = ((QKeyFrameTransformData) data).baseHeightRatio;
            scale.values = ((QKeyFrameTransformData) data).values;
            return scale;
        }
        return data instanceof QKeyFrameTransformScaleData ? (QKeyFrameTransformScaleData) data : null;
    }

    /** The effect's rotation key frames with their base, or null. */
    public static QKeyFrameTransformRotationData getTransformRotationData(QEffect effect) {
        Object data = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_ROTATION);
        if (data instanceof QKeyFrameTransformData) {
            QKeyFrameTransformRotationData rotation = new QKeyFrameTransformRotationData();
            rotation.baseRotation = ((QKeyFrameTransformData) data).baseRotation;
            rotation.values = ((QKeyFrameTransformData) data).values;
            return rotation;
        }
        return data instanceof QKeyFrameTransformRotationData ? (QKeyFrameTransformRotationData) data : null;
    }

    /** The rect of a key frame value: the effect's rect scaled by its ratios around the value's centre. */
    public static QRect calcTransformRect(QKeyFrameTransformData.Value value, QRect rect) {
        if (value == null || rect == null) {
            return null;
        }
        float halfW = (rect.right - rect.left) * value.widthRatio / 2f;
        float halfH = (rect.bottom - rect.top) * value.heightRatio / 2f;
        return new QRect((int) (value.x - halfW), (int) (value.y - halfH), (int) (value.x + halfW), (int) (value.y + halfH));
    }

    /** Whether the effect's sound is off (muted), as the stages' mute toggles read it. */
    public static boolean isEffectValid(QEffect effect) {
        return effect != null && Boolean.FALSE.equals(effect.getProperty(com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory.PROP_EFFECT_AUDIO_ENABLED));
    }

    /**
     * For a range change of model as a group edit: copies of the other models of its kind as
     * they are (undo) into before, and the changed model into after (redo).
     */
    public static void prepareSplitModels(EffectDataModel model, List<EffectDataModel> models, ArrayList<EffectDataModel> before,
                                          List<EffectDataModel> after, int offset, boolean isAudio) throws CloneNotSupportedException {
        if (models != null) {
            for (EffectDataModel m : models) {
                if (m != null && !TextUtils.equals(m.getUniqueId(), model.getUniqueId())) {
                    before.add(m.copy());
                }
            }
        }
        after.add(model);
    }

    /** Puts the new model on the layer above the top one of its kind (audio or overlay). */
    public static void assignLayerId(List<EffectDataModel> models, boolean isAudio, float sourceLayerId, EffectDataModel model,
                                     boolean isDuplicate) {
        if (model == null) {
            return;
        }
        float top = Math.max(sourceLayerId, 0f);
        if (models != null) {
            for (EffectDataModel m : models) {
                if (m != null) {
                    top = Math.max(top, m.layerId);
                }
            }
        }
        model.layerId = top + 1f;
        model.effectLayerId = model.layerId;
    }

    /** A text's default advanced style: a white fill at full opacity, no strokes, shadows or board. */
    public static QEffectTextAdvStyle createDefaultAdvStyle() {
        QEffectTextAdvStyle style = new QEffectTextAdvStyle();
        style.fontFill = new QEffectTextAdvStyle.TextAdvanceFill();
        style.fontFill.opacity = 1f;
        style.fontFill.fillColor = new QEffectTextAdvStyle.MColorRGB();
        style.fontFill.fillColor.R = 255;
        style.fontFill.fillColor.G = 255;
        style.fontFill.fillColor.B = 255;
        style.strokes = new QEffectTextAdvStyle.TextStrokeItem[0];
        style.shadows = new QEffectTextAdvStyle.TextShadowItem[0];
        style.board = new QEffectTextAdvStyle.TextBoardConfig();
        return style;
    }

    /** The highest sub type of the model's glitch sub items; 999 without one, so the next is 1000. */
    public static int getMaxLayerId(EffectDataModel model) {
        int max = 999;
        if (model != null && model.subGlitchList != null) {
            for (com.dordeno.jallarix.sdk.editor.SubGlitchModel sub : model.subGlitchList) {
                max = Math.max(max, sub.getEffectSubtype());
            }
        }
        return max;
    }

    /** One attribute's key frames on a plugin sub item; empty when it has none. */
    public static List<AttributeKeyFrameModel> getAttributeKeyFrames(QStoryboard storyboard, int groupId, int index, int subType, String attrName) {
        List<AttributeKeyFrameModel> frames = getKeyFrameMap(getSubItemEffect(storyboard, groupId, index, subType), attrName).get(attrName);
        return frames == null ? new ArrayList<>() : frames;
    }

    /** The first plugin sub type no sub item of the effect has yet; -1 when all are taken. */
    public static int getAvailableSubType(QStoryboard storyboard, int groupId, int index) {
        Set<Integer> used = new HashSet<>();
        for (QEffect.QEffectSubItemSource source : getSubItemSources(storyboard, groupId, index, SUB_TYPE_PLUGIN_MIN, SUB_TYPE_PLUGIN_MAX)) {
            used.add(source.m_nEffctSubType);
        }
        for (int subType = SUB_TYPE_PLUGIN_MIN; subType <= SUB_TYPE_PLUGIN_MAX; subType++) {
            if (!used.contains(subType)) {
                return subType;
            }
        }
        return -1;
    }

    /** An audio effect's fade-in and fade-out (Boolean, null: on). */
    public static final int PROP_EFFECT_AUDIO_FADE_IN = 4402;
    public static final int PROP_EFFECT_AUDIO_FADE_OUT = 4403;

    /** Whether the audio effect fades in (fadeIn) or out. */
    public static boolean isFadeEnabled(QEffect effect, boolean fadeIn) {
        return effect != null && !Boolean.FALSE.equals(effect.getProperty(fadeIn ? PROP_EFFECT_AUDIO_FADE_IN : PROP_EFFECT_AUDIO_FADE_OUT));
    }

    /** Shows or hides the effect; returns the engine's result (0 is success). */
    public static int setEnabled(QEffect effect, boolean enabled) {
        return effect == null ? 1 : effect.setProperty(PROP_EFFECT_ENABLED, enabled);
    }

    /** How applyEffectProperty places a new effect among the effects of its group. */
    public static final class PropertyConfig {
        public final boolean onTop;

        PropertyConfig(boolean onTop) {
            this.onTop = onTop;
        }
    }

    public static PropertyConfig createPropertyConfig(boolean onTop) {
        return new PropertyConfig(onTop);
    }

    /**
     * Gives a new effect its layer: on top puts it above every effect of its group in the editor's
     * effects by group (a group's first effect gets group x 10000, as EffectAddCommand does).
     */
    public static void applyEffectProperty(EffectDataModel model, Map<Integer, List<EffectDataModel>> clips, PropertyConfig config) {
        if (model == null || config == null || !config.onTop) {
            return;
        }
        float layer = model.groupId * 10000f - 1f;
        List<EffectDataModel> group = clips == null ? null : clips.get(model.groupId);
        if (group != null) {
            for (EffectDataModel clip : group) {
                layer = Math.max(layer, clip.effectLayerId);
            }
        }
        model.effectLayerId = layer + 1f;
    }

    /**
     * The area in pixels of the group's effect at index on a surface of that size: its view
     * state's area, or the whole surface when the effect has none.
     */
    public static jallarix.utils.QRect getEffectRect(QStoryboard storyboard, int groupId, int index,
                                                     com.dordeno.jallarix.sdk.utils.VeMSize surfaceSize) {
        EffectDataModel model = com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory.getCachedEffect(storyboard, groupId, index);
        android.graphics.RectF area = model == null || model.getScaleRotateViewState() == null
                ? null : model.getScaleRotateViewState().getRectArea();
        if (area == null || area.isEmpty()) {
            return new jallarix.utils.QRect(0, 0, surfaceSize.width, surfaceSize.height);
        }
        return new jallarix.utils.QRect((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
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

    /**
     * The scale that fits a width x height box to the stream: covering it (fitOut) or inside it;
     * a box turned a quarter (not isScaleWidth) is fitted with its sides swapped.
     */
    public static float getFitScale(boolean fitOut, float width, float height, com.dordeno.jallarix.sdk.utils.VeMSize streamSize,
                                    boolean isScaleWidth) {
        if (streamSize == null || width <= 0 || height <= 0) {
            return 1f;
        }
        float scaleX = streamSize.width / (isScaleWidth ? width : height);
        float scaleY = streamSize.height / (isScaleWidth ? height : width);
        return fitOut ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    /** Where the layer ids of audio (music, sound, record) or of picture effects start. */
    public static float getBaseLayerId(boolean isAudio) {
        return isAudio ? com.dordeno.jallarix.sdk.constants.LayerConstants.AUDIO_LAYER_BASE
                : com.dordeno.jallarix.sdk.constants.LayerConstants.VISUAL_LAYER_BASE;
    }

    /**
     * A new effect of the group from a view state: its template (the state's style), the range on
     * the timeline, the file type and a new unique id; null without a state.
     */
    public static EffectDataModel createEffectModel(com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState state, int groupId,
                                                    VeRange range, int fileType) {
        if (state == null) {
            return null;
        }
        EffectDataModel model = new EffectDataModel();
        model.groupId = groupId;
        model.fileType = fileType;
        model.setScaleRotateViewState(state);
        model.stylePositionModel = new com.dordeno.jallarix.sdk.model.StylePositionModel(state.mPosInfo);
        model.setDestRange(range == null ? null : new VeRange(range));
        model.setUniqueId(UniqueIdFactory.createEffectId());
        model.setEffectPath(state.mStylePath);
        return model;
    }
}
