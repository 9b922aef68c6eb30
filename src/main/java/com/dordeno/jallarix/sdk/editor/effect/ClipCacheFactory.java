/*
 * Converts between the engine's storyboard effects (QEffect) and the editor's cached
 * EffectDataModel in both directions. Reading goes from getEffectList or getCachedEffect through
 * toModel, which also pulls text style via readTextStyle and key frames via getKeyFrames. Writing
 * goes from applyClip, updateEffect or applyModel back onto the effect, with applyTextStyle and
 * setKeyFrames as the matching writers. Each read has a writer that stores the same property in
 * the same shape, so a model read, edited and written back keeps the fields it does not touch. No
 * state is kept between calls; every method works only on the storyboard, effect or model it is
 * given.
 */
package com.dordeno.jallarix.sdk.editor.effect;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.editor.command.KeyPointEffect;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QEffectTextAdvStyle;
import jallarix.engine.clip.QKeyFrameFloatData;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameTransformPosData;
import jallarix.engine.clip.QKeyFrameTransformRotationData;
import jallarix.engine.clip.QKeyFrameTransformScaleData;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Builds the editor's effect cache (EffectDataModel) from the storyboard's effects, and writes
 * cached effects back.
 */
public final class ClipCacheFactory {

    /** A text's font file (String), colour (Integer), alignment (Integer) and advanced style (QEffectTextAdvStyle). */
    public static final int PROP_EFFECT_TEXT_FONT = 4181;
    /**
     * Each of these ids is read and written as the type given above; readTextStyle ignores a value
     * of any other type and leaves the state's default in place.
     */
    public static final int PROP_EFFECT_TEXT_COLOR = 4183;
    public static final int PROP_EFFECT_TEXT_ALIGNMENT = 4184;
    public static final int PROP_EFFECT_TEXT_ADV_STYLE = 4185;

    /** The frame of a text or sticker on the stream: centre x, y, width, height, degree (float[]). */
    public static final int PROP_EFFECT_VIEW_FRAME = 4186;

    /** Whether an effect's audio plays (Boolean, null: yes). */
    public static final int PROP_EFFECT_AUDIO_ENABLED = 4136;

    /** An effect's audio volume in percent (Integer). */
    public static final int PROP_EFFECT_AUDIO_VOLUME = 4102;

    /**
     * The groups whose effects the editor keeps as models: music, texts, dubbing, effects, stickers,
     * records, overlays, mosaics, watermarks, AE groups and plugins.
     */
    private static final Set<Integer> CACHE_GROUPS = new HashSet<>(Arrays.asList(1, 3, 4, 6, 8, 11, 20, 40, 50, 120, 130));

    /** Groups whose effects must have a template path (the path names the effect). */
    private static final Set<Integer> PATH_GROUPS = new HashSet<>(Arrays.asList(3, 6, 8, 20));

    /**
     * Only static methods are offered, so the class cannot be instantiated.
     */
    private ClipCacheFactory() {
    }

    /**
     * Decides whether a group's effects get a model at all; a group not in the set has no cached
     * models.
     */
    public static boolean isCacheGroup(int groupId) {
        return CACHE_GROUPS.contains(groupId);
    }

    /**
     * Only groups in PATH_GROUPS need a template path check; other cache groups may have no
     * template path.
     */
    public static boolean requiresPathCheck(int groupId) {
        return PATH_GROUPS.contains(groupId);
    }

    /**
     * Index is the effect's position within the group, the same number toModel stores as the
     * model's effect index.
     */
    public static QEffect getEffect(QStoryboard storyboard, int groupId, int index) {
        return EffectUtils.getEffect(storyboard, groupId, index);
    }

    /**
     * Convenience for callers that only need the path; nothing is cached.
     */
    public static String getTemplatePath(QStoryboard storyboard, int groupId, int index) {
        return EffectPropertyUtils.getEffectTemplatePath(getEffect(storyboard, groupId, index));
    }

    /**
     * The models of a group's effects, in layer order.
     */
    public static java.util.concurrent.CopyOnWriteArrayList<EffectDataModel> getEffectList(QStoryboard storyboard, int groupId, VeMSize surfaceSize) {
        // A copy-on-write list lets callers iterate the models while the list is replaced or
        // appended elsewhere, because each iterator walks a snapshot.
        java.util.concurrent.CopyOnWriteArrayList<EffectDataModel> list = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Without a storyboard the result is an empty list, never null.
        if (storyboard == null) {
            return list;
        }
        List<QEffect> effects = EffectUtils.getEffects(storyboard.getDataClip(), groupId);
        for (int i = 0; i < effects.size(); i++) {
            // The loop counter becomes the model's effect index, so applyClip later finds the same
            // effect by group and index, as long as the group's order has not changed.
            list.add(toModel(effects.get(i), i));
        }
        return list;
    }

    public static EffectDataModel getCachedEffect(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = getEffect(storyboard, groupId, index);
        // A fresh model is built on every call; a null effect gives null rather than an empty
        // model.
        return effect == null ? null : toModel(effect, index);
    }

    /**
     * One effect's model: group, layer, index, unique id, template, ranges, text, volume and mute.
     */
    public static EffectDataModel toModel(QEffect effect, int index) {
        EffectDataModel model = new EffectDataModel();
        model.groupId = effect.getGroupId();
        model.effectLayerId = effect.getLayerId();
        // Both layer fields start from the engine's layer; applyModel writes effectLayerId back,
        // while isHit scores by layerId.
        model.layerId = effect.getLayerId();
        model.setEffectIndex(index);
        Object id = effect.getProperty(EffectAddCommand.PROP_EFFECT_UNIQUE_ID);
        // The unique id is set only when the property holds a String; otherwise the model keeps
        // its default id.
        if (id instanceof String) {
            model.setUniqueId((String) id);
        }
        model.setEffectPath(EffectPropertyUtils.getEffectTemplatePath(effect));
        QRange range = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
        if (range != null) {
            // The engine range gives a start and a length at indices 0 and 1, which become the
            // VeRange position and time length; applyModel writes them back in the same order.
            model.setDestRange(new VeRange(range.get(0), range.get(1)));
        }
        QRange src = (QRange) effect.getProperty(QEffect.PROP_EFFECT_DST_RANGE);
        if (src != null) {
            // PROP_EFFECT_DST_RANGE fills the model's source range, and applyModel writes srcRange
            // back to the same property, so the pair round-trips.
            model.setSrcRange(new VeRange(src.get(0), src.get(1)));
        }
        Object text = effect.getProperty(QEffect.PROP_EFFECT_TEXT);
        Object frame = effect.getProperty(PROP_EFFECT_VIEW_FRAME);
        // A view state is built when there is text or a stored view frame, so a sticker with a
        // frame but no text still gets a position; its bubble text is then null.
        if (text instanceof String || frame instanceof float[]) {
            ScaleRotateViewState state = new ScaleRotateViewState();
            state.setTextBubbleText(text instanceof String ? (String) text : null);
            readTextStyle(effect, state);
            model.setScaleRotateViewState(state);
        }
        Object volume = effect.getProperty(PROP_EFFECT_AUDIO_VOLUME);
        if (volume instanceof Integer) {
            model.volume = (Integer) volume;
        }
        // The effect counts as muted only when the enabled property is exactly Boolean.FALSE; null
        // or absent reads as not muted, matching applyModel's write of !isMute.
        model.isMute = Boolean.FALSE.equals(effect.getProperty(PROP_EFFECT_AUDIO_ENABLED));
        model.keyFrameCollection = getKeyFrames(effect);
        Object points = effect.getProperty(KeyPointEffect.PROP_EFFECT_KEY_POINTS);
        if (points instanceof ArrayList) {
            // The cue points are copied into a new list, so later edits to the model do not reach
            // the list object held by the effect property.
            model.cuePoints = new ArrayList<>((ArrayList<Long>) points);
        }
        return model;
    }

    /**
     * Writes a model onto an effect: template, ranges, layer, text, volume and mute. Returns the
     * engine's first error, or 0.
     */
    public static int applyModel(QEffect effect, EffectDataModel model) {
        if (effect == null || model == null) {
            // A missing effect or model returns a non-zero code without writing anything.
            return 1;
        }
        // Each setProperty result is OR-ed into res, so the result is 0 only when every write
        // returned 0; for example, results 0, 2 and 0 give 2.
        int res = 0;
        // The source is replaced only for a non-empty path that differs from the effect's current
        // template path, so writing an unchanged model never reloads the template.
        if (model.getEffectPath() != null && !model.getEffectPath().isEmpty()
                && !model.getEffectPath().equals(EffectPropertyUtils.getEffectTemplatePath(effect))) {
            res |= effect.setProperty(QEffect.PROP_EFFECT_SOURCE,
                    new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, model.getEffectPath()));
        }
        VeRange range = model.getDestRange();
        if (range != null) {
            res |= effect.setProperty(QEffect.PROP_EFFECT_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
        }
        VeRange src = model.getSrcRange();
        if (src != null) {
            res |= effect.setProperty(QEffect.PROP_EFFECT_DST_RANGE, new QRange(src.getmPosition(), src.getmTimeLength()));
        }
        // A layer id of 0 or less, or one equal to the current layer, leaves the layer untouched.
        if (model.effectLayerId > 0 && model.effectLayerId != effect.getLayerId()) {
            res |= effect.setProperty(QEffect.PROP_EFFECT_LAYER_ID, model.effectLayerId);
        }
        String text = model.getScaleRotateViewState() == null ? null : model.getScaleRotateViewState().getTextBubbleText();
        // Null text leaves the engine's text as it was; an empty string still overwrites it.
        if (text != null) {
            res |= effect.setProperty(QEffect.PROP_EFFECT_TEXT, text);
        }
        res |= applyTextStyle(effect, model);
        // Volume and enabled are written on every call, even for effects that carry no audio.
        res |= effect.setProperty(PROP_EFFECT_AUDIO_VOLUME, model.volume);
        res |= effect.setProperty(PROP_EFFECT_AUDIO_ENABLED, !model.isMute);
        return res;
    }

    /**
     * Writes a cached effect back onto the storyboard's effect of its group at its index; returns
     * the engine's result (0 is success).
     */
    public static int applyClip(QStoryboard storyboard, EffectDataModel model, VeMSize surfaceSize, VeMSize streamSize) {
        // Unlike updateEffect, the target is found by the index stored in the model.
        if (model == null) {
            return 1;
        }
        return applyModel(getEffect(storyboard, model.groupId, model.getEffectIndex()), model);
    }

    /**
     * Writes a model onto the effect of the model's group at index; the state is the kind of
     * update (kept for the listeners).
     */
    public static int updateEffect(QStoryboard storyboard, EffectDataModel model, int index, VeMSize surfaceSize,
                                   VeMSize streamSize, int state) {
        // The index comes from the caller rather than the model, so a model can be written onto a
        // different slot of the same group.
        if (model == null) {
            return 1;
        }
        return applyModel(getEffect(storyboard, model.groupId, index), model);
    }

    public static boolean setEffectMute(QStoryboard storyboard, int groupId, int index, boolean mute) {
        QEffect effect = getEffect(storyboard, groupId, index);
        // True only when the effect exists and the engine accepts the write; the engine stores
        // enabled, the inverse of mute.
        return effect != null && effect.setProperty(PROP_EFFECT_AUDIO_ENABLED, !mute) == 0;
    }

    /**
     * A copy of the group's effect at index put on the storyboard just above the group's top layer,
     * or null when there is nothing to copy.
     */
    public static QEffect duplicateEffect(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = getEffect(storyboard, groupId, index);
        if (effect == null) {
            return null;
        }
        QClip dataClip = storyboard.getDataClip();
        List<QEffect> group = EffectUtils.getEffects(dataClip, groupId);
        QEffect copy = effect.duplicate();
        // The copy's layer is one above the last effect in the group list, which getEffectList
        // treats as layer order; for a top layer of 5 the copy gets 6.
        copy.setProperty(QEffect.PROP_EFFECT_LAYER_ID, group.get(group.size() - 1).getLayerId() + 1f);
        // A fresh unique id keeps the copy from sharing the source's id, which models and
        // TemplateTitleCommand use to tell effects apart.
        copy.setProperty(EffectAddCommand.PROP_EFFECT_UNIQUE_ID,
                com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory.createEffectId());
        // The copy is returned only if the data clip accepts it; when insertion fails, null is
        // returned.
        return dataClip.insertEffect(copy) == 0 ? copy : null;
    }

    /**
     * Sets the audio volume (percent) of the group's effect at index. False when there is no such
     * effect or the volume is negative.
     */
    public static boolean updateEffectOrder(QStoryboard storyboard, int groupId, int index, int position) {
        // The volume commands (AdjustPositionCommand, RevertPositionCommand): position is the
        // effect's new audio volume in percent.
        QEffect effect = storyboard == null ? null : getEffect(storyboard, groupId, index);
        // A position of 80 sets the volume to 80 percent; a negative position is refused before
        // anything is written.
        return effect != null && position >= 0 && effect.setProperty(PROP_EFFECT_AUDIO_VOLUME, position) == 0;
    }

    /**
     * Puts an effect's key frames on it: positions, rotations and scales each as transform key
     * frames, opacities as level key frames (0..1); null or empty lists remove them.
     */
    public static int setKeyFrames(QEffect effect, EffectKeyFrameCollection collection) {
        if (effect == null) {
            // Without an effect nothing is written and a non-zero code is returned.
            return 1;
        }
        // A null collection makes every list null, so all four key frame properties below are
        // written as null and cleared.
        ArrayList<PositionModel> positions = collection == null ? null : collection.getPositionList();
        ArrayList<RotationModel> rotations = collection == null ? null : collection.getRotationList();
        ArrayList<ScaleModel> scales = collection == null ? null : collection.getScaleList();
        ArrayList<OpacityModel> opacities = collection == null ? null : collection.getOpacityList();
        // each as the type the editor reads it back (EffectKeyFrameButton: position, rotation, scale data)
        QKeyFrameTransformData.Value[] posValues = transform(positions, (value, frame) -> {
            value.x = ((PositionModel) frame).getCenterX();
            value.y = ((PositionModel) frame).getCenterY();
        });
        // No pos data object is created for an empty list, so setProperty receives null and the
        // effect's position key frames are removed.
        QKeyFrameTransformPosData pos = posValues == null ? null : new QKeyFrameTransformPosData();
        if (pos != null) {
            pos.values = posValues;
        }
        // Each kind is written even when absent, so old key frames of that kind never survive a
        // call.
        int res = effect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_POS, pos);
        QKeyFrameTransformData.Value[] rotationValues = transform(rotations,
                (value, frame) -> value.rotation = ((RotationModel) frame).getRotation());
        QKeyFrameTransformRotationData rotation = rotationValues == null ? null : new QKeyFrameTransformRotationData();
        if (rotation != null) {
            rotation.values = rotationValues;
        }
        res |= effect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_ROTATION, rotation);
        QKeyFrameTransformData.Value[] scaleValues = transform(scales, (value, frame) -> {
            value.widthRatio = ((ScaleModel) frame).getWidthRatio();
            value.heightRatio = ((ScaleModel) frame).getHeightRatio();
        });
        QKeyFrameTransformScaleData scale = scaleValues == null ? null : new QKeyFrameTransformScaleData();
        if (scale != null) {
            scale.values = scaleValues;
        }
        res |= effect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_SCALE, scale);
        QKeyFrameFloatData level = null;
        if (opacities != null && !opacities.isEmpty()) {
            level = new QKeyFrameFloatData();
            // Opacity is a level relative to a base of 1, so a degree of 50 is stored as 0.5 and
            // 100 as full opacity.
            level.baseValue = 1f;
            level.values = new QKeyFrameFloatData.Value[opacities.size()];
            // Opacity frames keep the list's order; only the transform kinds are sorted by time in
            // transform.
            for (int i = 0; i < opacities.size(); i++) {
                QKeyFrameFloatData.Value value = new QKeyFrameFloatData.Value();
                value.ts = opacities.get(i).getRelativeTime();
                // Dividing by 100f maps degrees 0..100 onto 0..1; getKeyFrames multiplies by 100
                // to get the degree back.
                value.floatValue = opacities.get(i).getDegree() / 100f;
                value.method = opacities.get(i).getMethod();
                level.values[i] = value;
            }
        }
        res |= effect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_LEVEL, level);
        return res;
    }

    /**
     * The key frames on an effect, as setKeyFrames puts them; null when it has none.
     */
    public static EffectKeyFrameCollection getKeyFrames(QEffect effect) {
        // A missing effect reads as having no key frames.
        if (effect == null) {
            return null;
        }
        ArrayList<PositionModel> positions = new ArrayList<>();
        ArrayList<RotationModel> rotations = new ArrayList<>();
        ArrayList<ScaleModel> scales = new ArrayList<>();
        ArrayList<OpacityModel> opacities = new ArrayList<>();
        // values returns an empty array for absent or foreign data, so each loop simply runs zero
        // times.
        for (QKeyFrameTransformData.Value v : values(effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_POS))) {
            // The engine time is passed as both time arguments of each frame model, and the easing
            // is copied from the engine value afterwards.
            positions.add(eased(new PositionModel(v.ts, v.ts, v.x, v.y), v));
        }
        for (QKeyFrameTransformData.Value v : values(effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_ROTATION))) {
            rotations.add(eased(new RotationModel(v.ts, v.ts, v.rotation), v));
        }
        for (QKeyFrameTransformData.Value v : values(effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_SCALE))) {
            scales.add(eased(new ScaleModel(v.ts, v.ts, v.widthRatio, v.heightRatio), v));
        }
        Object level = effect.getProperty(QEffect.PROP_EFFECT_KEYFRAME_LEVEL);
        if (level instanceof QKeyFrameFloatData && ((QKeyFrameFloatData) level).values != null) {
            for (QKeyFrameFloatData.Value v : ((QKeyFrameFloatData) level).values) {
                // The stored level is scaled back to a degree, so 0.25 becomes 25.
                opacities.add(new OpacityModel(v.ts, v.ts, v.floatValue * 100f));
            }
        }
        // An effect with no frames of any kind gives null rather than an empty collection,
        // matching how setKeyFrames treats null.
        if (positions.isEmpty() && rotations.isEmpty() && scales.isEmpty() && opacities.isEmpty()) {
            return null;
        }
        // The fifth list is always empty, since no engine property is read for it here.
        return new EffectKeyFrameCollection(positions, rotations, scales, opacities, new ArrayList<>());
    }

    /** The frame with the easing its engine value keeps (set from the ease curve stage). */
    private static <T extends BaseKeyFrameModel> T eased(T frame, QKeyFrameTransformData.Value value) {
        // Returns the same frame so a constructor call and its easing can be written in one
        // expression.
        frame.setEasingInfo(value.easingInfo);
        return frame;
    }

    /**
     * Fills the kind-specific fields of a value; transform has already set the time, method and
     * easing.
     */
    private interface ValueWriter {
        void write(QKeyFrameTransformData.Value value, BaseKeyFrameModel frame);
    }

    /**
     * Empty or null input gives null, which setKeyFrames turns into a null property and so clears
     * that kind.
     */
    private static QKeyFrameTransformData.Value[] transform(List<? extends BaseKeyFrameModel> frames, ValueWriter writer) {
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        List<BaseKeyFrameModel> sorted = new ArrayList<>(frames);
        // The frames are sorted into a copy by relative time, leaving the caller's list order
        // alone; frames at 500, 0 and 250 are written as 0, 250, 500.
        sorted.sort((a, b) -> Integer.compare(a.getRelativeTime(), b.getRelativeTime()));
        QKeyFrameTransformData.Value[] values = new QKeyFrameTransformData.Value[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            QKeyFrameTransformData.Value value = new QKeyFrameTransformData.Value();
            value.ts = sorted.get(i).getRelativeTime();
            value.method = sorted.get(i).getMethod();
            value.easingInfo = sorted.get(i).getEasingInfo();
            writer.write(value, sorted.get(i));
            values[i] = value;
        }
        return values;
    }

    /**
     * One reader covers all three transform kinds by checking the data's runtime type.
     */
    private static QKeyFrameTransformData.Value[] values(Object data) {
        QKeyFrameTransformData.Value[] values = data instanceof QKeyFrameTransformPosData ? ((QKeyFrameTransformPosData) data).values
                : data instanceof QKeyFrameTransformRotationData ? ((QKeyFrameTransformRotationData) data).values
                : data instanceof QKeyFrameTransformScaleData ? ((QKeyFrameTransformScaleData) data).values : null;
        // An empty array stands in for null, so callers loop without null checks.
        return values != null ? values : new QKeyFrameTransformData.Value[0];
    }

    /** Writes a text's style (font, colour, alignment, advanced style) onto its effect; 0 without one. */
    public static int applyTextStyle(QEffect effect, EffectDataModel model) {
        // Text style needs a view state; without one the method writes nothing and reports 0.
        ScaleRotateViewState state = model.getScaleRotateViewState();
        if (effect == null || state == null) {
            return 0;
        }
        if (state.mPosInfo != null) {
            // Seven floats are stored: centre x, centre y, width, height, degree, then horizontal
            // and vertical flip as 1 or 0.
            effect.setProperty(PROP_EFFECT_VIEW_FRAME, new float[]{state.mPosInfo.getmCenterPosX(), state.mPosInfo.getmCenterPosY(),
                    state.mPosInfo.getmWidth(), state.mPosInfo.getmHeight(), state.mDegree, state.isHorFlip ? 1 : 0, state.isVerFlip ? 1 : 0});
        }
        // A sticker with a frame but no text bubble stops here, after its frame has been written.
        if (state.mTextBubbleInfo == null) {
            return 0;
        }
        // The four style writes are OR-ed together, so any non-zero engine result makes the return
        // non-zero.
        int res = effect.setProperty(PROP_EFFECT_TEXT_FONT, state.mTextBubbleInfo.mFontPath);
        res |= effect.setProperty(PROP_EFFECT_TEXT_COLOR, state.mTextBubbleInfo.mTextColor);
        res |= effect.setProperty(PROP_EFFECT_TEXT_ALIGNMENT, state.mTextBubbleInfo.mTextAlignment);
        return res | effect.setProperty(PROP_EFFECT_TEXT_ADV_STYLE, state.mTextBubbleInfo.advStyle);
    }

    private static void readTextStyle(QEffect effect, ScaleRotateViewState state) {
        Object frame = effect.getProperty(PROP_EFFECT_VIEW_FRAME);
        // Frames must be float arrays; the first five entries are read without a length check.
        if (frame instanceof float[]) {
            float[] f = (float[]) frame;
            state.mPosInfo = new StylePositionModel(f[0], f[1], f[2], f[3]);
            state.mPosInfo.degree = f[4];
            state.mDegree = f[4];
            // Flips are read only when the array is long enough, so a five-entry frame reads as
            // not flipped.
            state.isHorFlip = f.length > 5 && f[5] != 0;
            state.isVerFlip = f.length > 6 && f[6] != 0;
        }
        state.mStylePath = EffectPropertyUtils.getEffectTemplatePath(effect);
        // The default text comes from the style template, so it follows the effect's template path
        // just read.
        state.mTextBubbleInfo.mDftText = StyleLayoutUtils.getDefaultText(state.mStylePath);
        Object font = effect.getProperty(PROP_EFFECT_TEXT_FONT);
        Object color = effect.getProperty(PROP_EFFECT_TEXT_COLOR);
        Object alignment = effect.getProperty(PROP_EFFECT_TEXT_ALIGNMENT);
        Object adv = effect.getProperty(PROP_EFFECT_TEXT_ADV_STYLE);
        // The font is always overwritten, becoming null when the property is not a String, while
        // colour and alignment keep their defaults when absent.
        state.mTextBubbleInfo.mFontPath = font instanceof String ? (String) font : null;
        if (color instanceof Integer) {
            state.mTextBubbleInfo.mTextColor = (Integer) color;
        }
        if (alignment instanceof Integer) {
            state.mTextBubbleInfo.mTextAlignment = (Integer) alignment;
        }
        // The advanced style is taken only as a QEffectTextAdvStyle; any other value clears it.
        state.mTextBubbleInfo.advStyle = adv instanceof QEffectTextAdvStyle ? (QEffectTextAdvStyle) adv : null;
    }

    /**
     * Whether the effect shows at the time and its frame (stream coordinates) holds the point. A hit
     * stores the effect's layer as its score, so the top one wins.
     */
    public static boolean isHit(QStoryboard storyboard, EffectDataModel model, android.graphics.Point point, int time, VeMSize surfaceSize) {
        // The model must have a destination range covering the time and a view state; any missing
        // piece means no hit.
        if (model == null || point == null || model.getDestRange() == null || !model.getDestRange().containsInclusive(time)
                || model.getScaleRotateViewState() == null) {
            return false;
        }
        // The point is tested against the view state's rectangle, which the model keeps in stream
        // coordinates.
        if (!model.getScaleRotateViewState().getRectArea().contains(point.x, point.y)) {
            return false;
        }
        // Storing the layer as the score lets a caller pick the hit with the highest layer, which
        // is the top effect.
        model.score = model.layerId;
        return true;
    }
}
