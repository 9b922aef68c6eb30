package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QTransition;

/**
 * Reads and writes a clip's ranges, speed curve, transition and effects on the engine's clip.
 */
public final class ClipRangeUtils {

    /** The clip's speed curve (ClipCurveSpeed). */
    public static final int PROP_CLIP_CURVE_SPEED = 12350;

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
        return new VeRange(range.getmPosition(), range.getmTimeLength());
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
    public static QEffect getEffectByGroup(QClip clip, int groupId, int index) {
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
}
