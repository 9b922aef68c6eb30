package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;

import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QTransition;
import jallarix.utils.QRect;

/**
 * Reads and writes a clip's ranges, speed curve, transition and effects on the engine's clip.
 */
public final class ClipRangeUtils {

    /** The clip's speed curve (ClipCurveSpeed). */
    public static final int PROP_CLIP_CURVE_SPEED = 12350;

    /** Whether the clip fills the stream (Boolean). */
    public static final int PROP_CLIP_AUTO_FIT = 12354;

    /** The clip's transform key frames (ArrayList of ClipKeyFrame). */
    public static final int PROP_CLIP_KEYFRAMES = 12355;

    /** The clip's crop (VideoSpec). */
    public static final int PROP_CLIP_CROP = 12356;

    /**
     * The group of a clip's transform effect (scale, rotation, shift): its background effect, where
     * ClipTransformPresenter reads it (105 is the parameter adjust's group).
     */
    public static final int GROUP_TRANSFORM = -10;

    /** The group of a clip's adjust effects (brightness, contrast, colour curve ...). */
    public static final int GROUP_ADJUST = 106;

    /** The template of the adjust effect that carries a clip's colour curve. */
    public static final String ADJUST_TEMPLATE = "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt";

    /** The group of a clip's background effect. */
    public static final int GROUP_BACKGROUND = -10;

    /** The background effect's data (NewClipBgData). */
    public static final int PROP_EFFECT_BG_DATA = 4400;

    /** Background templates: blurred clip, colour, picture. */
    public static final String BG_BLUR_TEMPLATE = "assets_android://jallarix/imageeffect/0x4B0000000000000D.xyt";
    public static final String BG_COLOR_TEMPLATE = "assets_android://jallarix/imageeffect/0x4B0000000000000C.xyt";
    public static final String BG_PICTURE_TEMPLATE = "assets_android://jallarix/imageeffect/0x4B0000000000000E.xyt";

    /** The clip's audio volume in percent (Integer). */
    public static final int PROP_CLIP_AUDIO_VOLUME = 12306;

    private ClipRangeUtils() {
    }

    /**
     * The clip's speed curve, or an empty curve (mode NONE) when it has none.
     */
    public static ClipCurveSpeed getCurveSpeed(QClip clip) {
        Object value = clip == null ? null : clip.getProperty(PROP_CLIP_CURVE_SPEED);
        return value instanceof ClipCurveSpeed ? (ClipCurveSpeed) value : new ClipCurveSpeed();
    }

    public static ClipCurveSpeed getClipCurveSpeed(QClip clip) {
        return getCurveSpeed(clip);
    }

    public static int setCurveSpeed(QClip clip, ClipCurveSpeed curveSpeed) {
        if (clip == null) {
            return 1;
        }
        return clip.setProperty(PROP_CLIP_CURVE_SPEED, curveSpeed);
    }

    public static int setTrimRange(QClip clip, int start, int length) {
        if (clip == null) {
            return 1;
        }
        return clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(start, length));
    }

    public static VeRange getTrimRange(QClip clip) {
        QRange range = clip == null ? null : (QRange) clip.getProperty(QClip.PROP_CLIP_RANGE);
        return range == null ? null : new VeRange(range.get(0), range.get(1));
    }

    public static float getTimeScale(QClip clip) {
        Object scale = clip == null ? null : clip.getProperty(QClip.PROP_CLIP_TIME_SCALE);
        return scale instanceof Float ? (Float) scale : 1f;
    }

    /**
     * Converts a range between source time and timeline time by the clip's time scale (the clip's
     * length over its source length): toTimeline scales source time onto the timeline, otherwise
     * the range is taken as timeline time and mapped back onto the source. Positions are kept
     * relative to the same origin.
     */
    public static VeRange convertRange(QClip clip, VeRange range, boolean toTimeline) {
        if (range == null) {
            return null;
        }
        float scale = getTimeScale(clip);
        if (scale <= 0 || scale == 1f) {
            return new VeRange(range);
        }
        if (toTimeline) {
            return new VeRange(range.getmPosition(), Math.round(range.getmTimeLength() * scale));
        }
        return new VeRange(range.getmPosition(), Math.round(range.getmTimeLength() / scale));
    }

    /**
     * A copy of the clip on the same engine, with its properties and effects.
     */
    public static QClip duplicateClip(QClip clip) {
        if (clip == null) {
            return null;
        }
        QClip copy = new QClip();
        if (clip.duplicate(copy) != 0) {
            return null;
        }
        return copy;
    }

    /**
     * The clip's effect of a group at an index, by layer.
     */
    public static QEffect getClipEffect(QClip clip, int groupId, int index) {
        java.util.List<QEffect> list = EffectUtils.getEffects(clip, groupId);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * The clip's first effect, if any.
     */
    public static QEffect getPrimaryEffect(QClip clip) {
        if (clip == null || clip.getEffectCount() <= 0) {
            return null;
        }
        return clip.getEffect(0);
    }

    public static boolean setClipTransition(QClip clip, String xytPath, int duration, int configIndex) {
        if (clip == null) {
            return false;
        }
        return clip.setProperty(QClip.PROP_CLIP_TRANSITION, new QTransition(xytPath, duration, configIndex)) == 0;
    }

    public static void setClipAutoFit(QClip clip, boolean autoFit) {
        if (clip != null) {
            clip.setProperty(PROP_CLIP_AUTO_FIT, autoFit);
        }
    }

    /**
     * True when the clip's background effect is the blurred clip.
     */
    public static boolean isBlurBackground(QClip clip) {
        QEffect effect = getClipEffect(clip, GROUP_BACKGROUND, 0);
        if (effect == null) {
            return false;
        }
        Object data = effect.getProperty(PROP_EFFECT_BG_DATA);
        if (data instanceof NewClipBgData) {
            return ((NewClipBgData) data).clipBgType == NewClipBgData.ClipBgType.BLUR;
        }
        return BG_BLUR_TEMPLATE.equals(getEffectPath(effect));
    }

    /**
     * A copy of the clip's background; a clip that has none set shows the plain one (three opaque
     * black colour stops, the background panel's "none"); null without a clip.
     */
    public static NewClipBgData getClipBgData(QEngine engine, QClip clip) {
        QEffect effect = getClipEffect(clip, GROUP_BACKGROUND, 0);
        Object data = effect == null ? null : effect.getProperty(PROP_EFFECT_BG_DATA);
        if (clip != null && !(data instanceof NewClipBgData)) {
            NewClipBgData none = new NewClipBgData();
            none.colorArray = new int[]{0xFF000000, 0xFF000000, 0xFF000000};
            return none;
        }
        return data instanceof NewClipBgData ? new NewClipBgData((NewClipBgData) data) : null;
    }

    /**
     * Puts the background on the clip's background effect (made from the type's template when the
     * clip has none); a null background removes it. Returns the engine's result (0 is success).
     */
    public static int setClipBgData(QEngine engine, QClip clip, NewClipBgData bgData) {
        if (clip == null) {
            return 1;
        }
        QEffect effect = getClipEffect(clip, GROUP_BACKGROUND, 0);
        if (bgData == null) {
            if (effect != null) {
                clip.removeEffect(effect);
                effect.destroy();
            }
            return 0;
        }
        String template = bgData.clipBgType == NewClipBgData.ClipBgType.BLUR ? BG_BLUR_TEMPLATE
                : bgData.clipBgType == NewClipBgData.ClipBgType.PICTURE ? BG_PICTURE_TEMPLATE : BG_COLOR_TEMPLATE;
        if (effect == null) {
            effect = new QEffect();
            effect.create(engine, 2, 1, GROUP_BACKGROUND, 0f);
            int res = clip.insertEffect(effect);
            if (res != 0) {
                effect.destroy();
                return res;
            }
        }
        effect.setProperty(QEffect.PROP_EFFECT_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, template));
        return effect.setProperty(PROP_EFFECT_BG_DATA, new NewClipBgData(bgData));
    }

    private static String getEffectPath(QEffect effect) {
        Object source = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        return source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String
                ? (String) ((QMediaSource) source).getSource() : "";
    }

    /**
     * The clip's transform effect, made when the clip has none yet.
     */
    public static QEffect getTransformEffect(QEngine engine, QClip clip) {
        return getOrCreateEffect(engine, clip, GROUP_TRANSFORM, null);
    }

    /**
     * The clip's first adjust effect, made from the adjust template when the clip has none yet.
     */
    public static QEffect getAdjustEffect(QEngine engine, QClip clip) {
        return getOrCreateEffect(engine, clip, GROUP_ADJUST, ADJUST_TEMPLATE);
    }

    /** The clip's parameter adjust effect (brightness, contrast ...: group 105), made when it has none. */
    public static QEffect getParamAdjustEffect(QEngine engine, QClip clip) {
        return getOrCreateEffect(engine, clip, 105, "assets_android://jallarix/imageeffect/0x4B00000000080002.xyt");
    }

    private static QEffect getOrCreateEffect(QEngine engine, QClip clip, int groupId, String template) {
        if (clip == null) {
            return null;
        }
        QEffect effect = getClipEffect(clip, groupId, 0);
        if (effect != null) {
            return effect;
        }
        effect = new QEffect();
        effect.create(engine, 2, 1, groupId, 0f);
        if (template != null) {
            effect.setProperty(QEffect.PROP_EFFECT_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, template));
        }
        if (clip.insertEffect(effect) != 0) {
            effect.destroy();
            return null;
        }
        return effect;
    }

    /** Defaults of the five transform parameters: scale x, scale y (1), rotation (0), shift x, shift y (0). */
    private static final int[] TRANSFORM_DEFAULTS = {55000, 55000, 0, 50000, 50000};

    /**
     * The five transform parameters of the clip's effect in the group (scale x, scale y, rotation,
     * shift x, shift y; scales and shifts stored as (value + 10) * 5000, rotation in hundredths of a
     * degree, as ClipTransformPresenter writes them), each its default where the effect holds none.
     * The template id names the effect's kind and is not read.
     */
    public static QStyle.QEffectPropertyData[] getEffectProperties(QEngine engine, QClip clip, int groupId, long templateId) {
        QEffect effect = getOrCreateEffect(engine, clip, groupId, null);
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[TRANSFORM_DEFAULTS.length];
        for (int i = 0; i < data.length; i++) {
            QStyle.QEffectPropertyData d = effect == null ? null : effect.getEffectPropData(i);
            data[i] = d != null ? d : new QStyle.QEffectPropertyData(i, TRANSFORM_DEFAULTS[i]);
        }
        return data;
    }

    /**
     * Stores a shift (fractions of the display) and a scale on the clip's background effect, in the
     * form getEffectProperties reads; false without a clip or effect.
     */
    public static boolean applyClipTransform(QEngine engine, QClip clip, float moveX, float moveY, float scale) {
        QEffect effect = getOrCreateEffect(engine, clip, GROUP_BACKGROUND, null);
        if (effect == null) {
            return false;
        }
        effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, new QStyle.QEffectPropertyData[]{
                new QStyle.QEffectPropertyData(0, Math.round((scale + 10) * 5000)),
                new QStyle.QEffectPropertyData(1, Math.round((scale + 10) * 5000)),
                new QStyle.QEffectPropertyData(3, Math.round((moveX + 10) * 5000)),
                new QStyle.QEffectPropertyData(4, Math.round((moveY + 10) * 5000))});
        return true;
    }

    /**
     * The margins (left, top, right, bottom, in 1/10000 of the display) around the old bound's shape
     * fitted, centred, into the new display.
     */
    public static QRect calcCropRect(int displayWidth, int displayHeight, int boundWidth, int boundHeight) {
        if (displayWidth <= 0 || displayHeight <= 0 || boundWidth <= 0 || boundHeight <= 0) {
            return new QRect(0, 0, 0, 0);
        }
        float scale = Math.min(displayWidth / (float) boundWidth, displayHeight / (float) boundHeight);
        int marginX = Math.round((displayWidth - boundWidth * scale) / 2 * 10000 / displayWidth);
        int marginY = Math.round((displayHeight - boundHeight * scale) / 2 * 10000 / displayHeight);
        return new QRect(marginX, marginY, marginX, marginY);
    }

    @SuppressWarnings("unchecked")
    public static java.util.ArrayList<com.dordeno.jallarix.sdk.editor.ClipKeyFrame> getKeyFrames(QClip clip) {
        Object value = clip == null ? null : clip.getProperty(PROP_CLIP_KEYFRAMES);
        return value instanceof java.util.ArrayList ? (java.util.ArrayList<com.dordeno.jallarix.sdk.editor.ClipKeyFrame>) value
                : new java.util.ArrayList<>();
    }

    /**
     * Copies each parameter of src into dst (as new objects), as far as both arrays reach.
     */
    public static void copyProperties(jallarix.engine.base.QStyle.QEffectPropertyData[] src,
                                      jallarix.engine.base.QStyle.QEffectPropertyData[] dst) {
        if (src == null || dst == null) {
            return;
        }
        for (int i = 0; i < src.length && i < dst.length; i++) {
            dst[i] = src[i] == null ? null : new jallarix.engine.base.QStyle.QEffectPropertyData(src[i].mID, src[i].mValue);
        }
    }

    /**
     * Copies the colour curve's key frames and their points from src into dst.
     */
    public static void copyColorCurve(jallarix.engine.clip.QKeyFrameColorCurveData src,
                                      jallarix.engine.clip.QKeyFrameColorCurveData dst) {
        if (src == null || dst == null) {
            return;
        }
        if (src.values == null) {
            dst.values = null;
            return;
        }
        dst.values = new jallarix.engine.clip.QKeyFrameColorCurveData.Value[src.values.length];
        for (int i = 0; i < src.values.length; i++) {
            jallarix.engine.clip.QKeyFrameColorCurveData.Value from = src.values[i];
            if (from == null) {
                continue;
            }
            jallarix.engine.clip.QKeyFrameColorCurveData.Value to = new jallarix.engine.clip.QKeyFrameColorCurveData.Value();
            to.ts = from.ts;
            to.rgb = copyPoints(from.rgb);
            to.red = copyPoints(from.red);
            to.green = copyPoints(from.green);
            to.blue = copyPoints(from.blue);
            dst.values[i] = to;
        }
    }

    private static jallarix.utils.QPoint[] copyPoints(jallarix.utils.QPoint[] points) {
        if (points == null) {
            return null;
        }
        jallarix.utils.QPoint[] copy = new jallarix.utils.QPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = points[i] == null ? null : new jallarix.utils.QPoint(points[i]);
        }
        return copy;
    }

    /** Whether the engine keeps the clip's decoded frames (Boolean). */
    public static final int PROP_CLIP_CACHE = 12357;

    /** The group of text effects. */
    private static final int GROUP_TEXT = 3;

    /**
     * A clip of the media file on the engine, or null when the file can't be opened.
     */
    public static QClip createClip(String filePath, QEngine engine) {
        if (filePath == null || filePath.isEmpty() || engine == null) {
            return null;
        }
        QClip clip = new QClip();
        if (clip.init(engine, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, filePath)) != 0
                || clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO) == null) {
            clip.unInit();
            return null;
        }
        return clip;
    }

    public static void setClipCache(QClip clip, boolean cache) {
        if (clip != null) {
            clip.setProperty(PROP_CLIP_CACHE, cache);
        }
    }

    /**
     * Opens the clip's source on the engine when it has not been read yet; returns 0 when the
     * clip is ready.
     */
    public static int prepareClip(QEngine engine, QClip clip) {
        if (engine == null || clip == null) {
            return 1;
        }
        if (clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO) != null) {
            return 0;
        }
        return clip.init(engine, (QMediaSource) clip.getProperty(QClip.PROP_CLIP_SOURCE));
    }

    public static int getRangeStart(QClip clip, int kind) {
        return getClipValue(clip, kind);
    }

    public static int getRangeEnd(QClip clip, int kind) {
        return getClipValue(clip, kind);
    }

    /**
     * The values of a clip that the clip cache keeps, by kind: 1 whether it keeps its aspect (1,
     * or 0 when it is fitted to fill the stream), 2 its speed in percent, 3 its text effects,
     * 4 its audio volume in percent; 0 for a null clip or another kind.
     */
    static int getClipValue(QClip clip, int kind) {
        if (clip == null) {
            return 0;
        }
        switch (kind) {
            case 1:
                return Boolean.TRUE.equals(clip.getProperty(PROP_CLIP_AUTO_FIT)) ? 0 : 1;
            case 2:
                float scale = getTimeScale(clip);
                return scale > 0 ? Math.round(100 / scale) : 100;
            case 3:
                return EffectUtils.getEffects(clip, GROUP_TEXT).size();
            case 4:
                Object volume = clip.getProperty(PROP_CLIP_AUDIO_VOLUME);
                return volume instanceof Integer ? (Integer) volume : 100;
            default:
                return 0;
        }
    }

    /**
     * The element sources of a scene clip: one item for each of its effects whose source is a
     * file, with the effect's range.
     */
    public static java.util.ArrayList<com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel> getTrimedClipItems(
            jallarix.engine.clip.QSceneClip clip) {
        java.util.ArrayList<com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel> items = new java.util.ArrayList<>();
        if (clip == null) {
            return items;
        }
        for (int i = 0; i < clip.getEffectCount(); i++) {
            QEffect effect = clip.getEffect(i);
            Object source = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
            if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String) {
                com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel item =
                        new com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel();
                item.rawFilePath = (String) ((QMediaSource) source).getSource();
                QRange range = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
                if (range != null) {
                    item.veRangeInRawVideo = new VeRange(range.get(0), range.get(1));
                }
                items.add(item);
            }
        }
        return items;
    }

    /** The source size of the clip with the given unique key, or null when none has it. */
    public static com.dordeno.jallarix.sdk.utils.VeMSize getClipSize(jallarix.engine.storyboard.QStoryboard storyboard, String clipKey) {
        if (storyboard == null || clipKey == null) {
            return null;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QClip clip = storyboard.getClip(i);
            if (clip != null && clipKey.equals(clip.getProperty(QClip.PROP_CLIP_UNIQUE_KEY))) {
                Object info = clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO);
                if (info instanceof jallarix.engine.base.QVideoInfo) {
                    jallarix.engine.base.QVideoInfo videoInfo = (jallarix.engine.base.QVideoInfo) info;
                    return new com.dordeno.jallarix.sdk.utils.VeMSize(videoInfo.get(3), videoInfo.get(4));
                }
                return null;
            }
        }
        return null;
    }

    /**
     * The centred crop of a source (srcWidth x srcHeight) that has the target's aspect ratio, in
     * the engine's 0..10000 units of the source.
     */
    public static jallarix.utils.QRect getCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return new jallarix.utils.QRect(0, 0, 10000, 10000);
        }
        float srcRatio = srcWidth / (float) srcHeight;
        float dstRatio = dstWidth / (float) dstHeight;
        if (srcRatio > dstRatio) {
            int w = Math.round(10000 * dstRatio / srcRatio);
            return new jallarix.utils.QRect((10000 - w) / 2, 0, (10000 - w) / 2 + w, 10000);
        }
        int h = Math.round(10000 * srcRatio / dstRatio);
        return new jallarix.utils.QRect(0, (10000 - h) / 2, 10000, (10000 - h) / 2 + h);
    }

    /** The size of the clip's source picture, 0 x 0 when it is not known. */
    public static com.dordeno.jallarix.sdk.utils.VeMSize getClipSourceSize(QClip clip) {
        Object info = clip == null ? null : clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO);
        if (info instanceof jallarix.engine.base.QVideoInfo) {
            jallarix.engine.base.QVideoInfo videoInfo = (jallarix.engine.base.QVideoInfo) info;
            return new com.dordeno.jallarix.sdk.utils.VeMSize(videoInfo.get(3), videoInfo.get(4));
        }
        return new com.dordeno.jallarix.sdk.utils.VeMSize(0, 0);
    }

    /** The centred crop of the media at path that has the target's aspect ratio (see getCropRect). */
    public static jallarix.utils.QRect getCenterCropRect(jallarix.engine.QEngine engine, String path, int dstWidth, int dstHeight) {
        com.dordeno.jallarix.sdk.utils.VeMSize size = VideoInfoUtils.getVideoSize(engine, path);
        return size == null ? getCropRect(0, 0, dstWidth, dstHeight) : getCropRect(size.width, size.height, dstWidth, dstHeight);
    }

    /** Whether two clips show the same part of the same file (source, source range and trim). */
    public static boolean isSameClip(com.dordeno.jallarix.sdk.editor.cache.ClipModel a, com.dordeno.jallarix.sdk.editor.cache.ClipModel b) {
        return a != null && b != null && android.text.TextUtils.equals(a.getClipFilePath(), b.getClipFilePath())
                && a.getSrcStart() == b.getSrcStart() && a.getSrcLength() == b.getSrcLength()
                && a.getClipTrimStart() == b.getClipTrimStart() && a.getClipTrimLength() == b.getClipTrimLength();
    }

    /**
     * The parameters of the clip's effect in a group, as the engine lists the template's ones;
     * where it lists none: the background's transform (group -10), or the adjust parameters 1..11
     * (50 each, fade 8 and noise 11 at 0).
     */
    public static QStyle.QEffectPropertyData[] getEffectPropertyData(QEngine engine, QClip clip, int groupId, long templateId) {
        QStyle.QEffectPropertyInfo[] infos = QStyle.getIEPropertyInfo(engine, templateId);
        if (infos != null && infos.length > 0) {
            return EffectPropertyUtils.getPropertyData(engine, getClipEffect(clip, groupId, 0), templateId);
        }
        if (groupId == GROUP_BACKGROUND) {
            return getEffectProperties(engine, clip, groupId, templateId);
        }
        QEffect effect = getClipEffect(clip, groupId, 0);
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[11];
        for (int i = 0; i < data.length; i++) {
            QStyle.QEffectPropertyData own = effect == null ? null : effect.getEffectPropData(i + 1);
            data[i] = own != null ? own : new QStyle.QEffectPropertyData(i + 1, i + 1 == 8 || i + 1 == 11 ? 0 : 50);
        }
        return data;
    }

    /** The background's scale ((scale + 10) * 5000), shift and rotation of the clip (ids 0..2). */
    public static QStyle.QEffectPropertyData[] getEffectPropertyData(QEngine engine, QClip clip) {
        QEffect effect = getClipEffect(clip, GROUP_BACKGROUND, 0);
        int[] defaults = {55000, 50000, 0};
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[defaults.length];
        for (int i = 0; i < data.length; i++) {
            QStyle.QEffectPropertyData own = effect == null ? null : effect.getEffectPropData(i);
            data[i] = own != null ? own : new QStyle.QEffectPropertyData(i, defaults[i]);
        }
        return data;
    }

    /** The colour curve of the clip's effect in the group, null when it has none. */
    public static jallarix.engine.clip.QKeyFrameColorCurveData getColorCurveData(QEngine engine, QClip clip, int groupId, long templateId) {
        return EffectPropertyUtils.getColorCurveData(getClipEffect(clip, groupId, 0));
    }

    /**
     * True when the clip's source, fitted into the stream, scaled and turned by rotate degrees,
     * no longer fits the stream.
     */
    public static boolean needScaleDown(QClip clip, com.dordeno.jallarix.sdk.utils.VeMSize surfaceSize,
                                        com.dordeno.jallarix.sdk.utils.VeMSize streamSize, float scale, float rotate) {
        com.dordeno.jallarix.sdk.utils.VeMSize src = getClipSourceSize(clip);
        if (streamSize == null || src.width <= 0 || src.height <= 0 || streamSize.width <= 0 || streamSize.height <= 0) {
            return false;
        }
        float fit = Math.min(streamSize.width / (float) src.width, streamSize.height / (float) src.height) * scale;
        double rad = Math.toRadians(rotate);
        double cos = Math.abs(Math.cos(rad));
        double sin = Math.abs(Math.sin(rad));
        double w = src.width * fit * cos + src.height * fit * sin;
        double h = src.width * fit * sin + src.height * fit * cos;
        return w > streamSize.width + 1 || h > streamSize.height + 1;
    }

    /** A position as a fraction of the stream (0..1) in the model's units of 1/10000. */
    public static int ratioToModelValue(float ratio) {
        return Math.round(ratio * 10000);
    }

    /** A position in the model's units of 1/10000 as a fraction of the stream. */
    public static float modelValueToRatio(float value) {
        return value / 10000f;
    }

    /** The clip's picture size; turned when rotated is asked and its transform stands at 90 or 270 degrees. */
    public static com.dordeno.jallarix.sdk.utils.VeMSize getClipResolution(QClip clip, boolean rotated) {
        com.dordeno.jallarix.sdk.utils.VeMSize size = getClipSourceSize(clip);
        QEffect effect = getClipEffect(clip, GROUP_TRANSFORM, 0);
        QStyle.QEffectPropertyData angle = effect == null ? null : effect.getEffectPropData(2);
        if (rotated && angle != null && (angle.mValue / 9000) % 2 != 0) {
            return new com.dordeno.jallarix.sdk.utils.VeMSize(size.height, size.width);
        }
        return size;
    }

    /**
     * The range after the clip's speed curve: a source range's timeline length (each part of it
     * lasts 1 / its speed), or with toSource a timeline range's source length.
     */
    public static VeRange getCurveRange(QClip clip, VeRange range, boolean toSource) {
        if (range == null) {
            return null;
        }
        ClipCurveSpeed curve = getCurveSpeed(clip);
        jallarix.utils.QPoint[] points = curve.mSpeedPoints;
        if (curve.curveMode == ClipCurveSpeed.NONE || points == null || points.length == 0) {
            return new VeRange(range);
        }
        int steps = 100;
        double sum = 0;
        float first = points[0].x;
        float span = Math.max(1, points[points.length - 1].x - first);
        for (int i = 0; i < steps; i++) {
            float x = first + span * (i + 0.5f) / steps;
            float speed = points[points.length - 1].y;
            for (int j = 1; j < points.length; j++) {
                if (x <= points[j].x) {
                    float t = (x - points[j - 1].x) / Math.max(1, points[j].x - points[j - 1].x);
                    speed = points[j - 1].y + (points[j].y - points[j - 1].y) * t;
                    break;
                }
            }
            sum += 10.0 / Math.max(1, speed);
        }
        double inverse = sum / steps;
        int length = (int) Math.round(toSource ? range.getmTimeLength() / inverse : range.getmTimeLength() * inverse);
        return new VeRange(range.getmPosition(), length);
    }

    /** True when reversing the clip needs a reversed copy of its source written (it has none yet). */
    public static boolean needTranscodeForReverse(QClip clip) {
        return clip != null && clip.getProperty(QClip.PROP_CLIP_REVERSE_SOURCE) == null;
    }
}
