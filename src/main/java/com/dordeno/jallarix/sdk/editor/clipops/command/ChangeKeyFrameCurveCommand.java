/*
 * Writes a colour-curve key-frame set to the adjust effect of the clip at clipIndex and records
 * whether the clip had an adjust effect before the run. executeOperation uses curve alone;
 * oldCurve and updateDuration are only carried for readers of the command.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;

/**
 * Sets the key frames of a clip's colour curve on its adjust effect (made when the clip has none).
 * Undo and redo swap storyboard snapshots.
 */
public class ChangeKeyFrameCurveCommand extends ClipCommand {
    private final int clipIndex;
    private final QKeyFrameColorCurveData oldCurve;
    private final QKeyFrameColorCurveData curve;
    private final boolean updateDuration;
    /**
     * Only executeOperation sets this field, so it stays false until the command has run.
     */
    private boolean subItemAdded;

    public ChangeKeyFrameCurveCommand(EditorContext editor, int clipIndex, QKeyFrameColorCurveData oldCurve,
                                      QKeyFrameColorCurveData curve, boolean updateDuration) {
        super(editor);
        this.clipIndex = clipIndex;
        this.oldCurve = oldCurve;
        this.curve = curve;
        this.updateDuration = updateDuration;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        // This is read before getAdjustEffect runs, so it tells whether the clip already had an
        // adjust effect in group slot 0 before this run.
        subItemAdded = ClipRangeUtils.getClipEffect(clip, ClipRangeUtils.GROUP_ADJUST, 0) == null;
        QEffect effect = ClipRangeUtils.getAdjustEffect(getEditor().getEngine(), clip);
        // The command succeeds only when the engine returns 0, and a missing effect fails without
        // any write.
        return effect != null && effect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_COLOR_CURVE, curve) == 0;
    }

    /** True when this change made the clip's adjust effect. */
    public boolean getSubItemAdded() {
        return subItemAdded;
    }

    public QKeyFrameColorCurveData getCurve() {
        return curve;
    }

    public QKeyFrameColorCurveData getOldCurve() {
        return oldCurve;
    }

    public boolean isUpdateDuration() {
        return updateDuration;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 25;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
