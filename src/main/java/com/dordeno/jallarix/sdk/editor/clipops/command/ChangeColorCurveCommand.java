/*
 * Writes adjust parameter values and a colour curve to one clip. It first records whether the clip
 * had a first effect in the ClipRangeUtils adjust group, then gets the adjust effect through
 * ClipRangeUtils and fails the run if none comes back. When properties are given, each non-null
 * entry is written to the parameter adjust effect; the curve is set last, and its engine result
 * becomes the return value. The old values, position and duration are stored for callers and are
 * not read by executeOperation.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;

/**
 * Sets a clip's adjust values on its parameter adjust effect (group 105, where the adjust stage reads
 * them) and its colour curve on its adjust effect (group 106), each made when the clip has none.
 * Undo and redo swap storyboard snapshots.
 */
public class ChangeColorCurveCommand extends ClipCommand {
    private final QStyle.QEffectPropertyData[] oldProperties;
    private final QStyle.QEffectPropertyData[] properties;
    private final QKeyFrameColorCurveData oldCurve;
    private final QKeyFrameColorCurveData curve;
    private final long position;
    private final long duration;
    private final int clipIndex;
    private boolean subItemAdded;

    public ChangeColorCurveCommand(EditorContext editor, QStyle.QEffectPropertyData[] oldProperties,
                                   QStyle.QEffectPropertyData[] properties, QKeyFrameColorCurveData oldCurve,
                                   QKeyFrameColorCurveData curve, long position, long duration, int clipIndex) {
        super(editor);
        this.oldProperties = oldProperties;
        this.properties = properties;
        this.oldCurve = oldCurve;
        this.curve = curve;
        this.position = position;
        this.duration = duration;
        this.clipIndex = clipIndex;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        // Read before the getAdjustEffect call, so the flag describes the clip as it was before
        // this run.
        subItemAdded = ClipRangeUtils.getClipEffect(clip, ClipRangeUtils.GROUP_ADJUST, 0) == null;
        QEffect effect = ClipRangeUtils.getAdjustEffect(getEditor().getEngine(), clip);
        // Returning here comes before any parameter or curve is written, though subItemAdded has
        // already been set.
        if (effect == null) {
            return false;
        }
        // With null properties the parameter effect is not even fetched; a null result from the
        // fetch skips the values without failing the run.
        QEffect paramEffect = properties == null ? null : ClipRangeUtils.getParamAdjustEffect(getEditor().getEngine(), clip);
        if (paramEffect != null) {
            for (QStyle.QEffectPropertyData data : properties) {
                if (data != null) {
                    paramEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
                }
            }
        }
        // A null curve ends the run as a success with only the parameters applied; the results of
        // the parameter writes are not checked.
        if (curve != null) {
            return effect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_COLOR_CURVE, curve) == 0;
        }
        return true;
    }

    /** True when this change made the clip's adjust effect. */
    public boolean getSubItemAdded() {
        return subItemAdded;
    }

    /**
     * Compares the two curves as objects, so a non-null curve counts as changed unless it is the
     * same instance as the old one.
     */
    public boolean isCurveChanged() {
        return curve != null && curve != oldCurve;
    }

    public QKeyFrameColorCurveData getCurve() {
        return curve;
    }

    public QKeyFrameColorCurveData getOldCurve() {
        return oldCurve;
    }

    public QStyle.QEffectPropertyData[] getProperties() {
        return properties;
    }

    public QStyle.QEffectPropertyData[] getOldProperties() {
        return oldProperties;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 24;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
