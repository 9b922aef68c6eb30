/*
 * Writes two engine ranges on the effect in order, the optional source range first and then the
 * timeline range. Both ranges are copied on construction, so later caller edits don't reach the
 * command. Each run also records whether it is a pure move, which isLayerMove reports afterwards.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.model.VeRange;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QEffect;

/**
 * Moves or trims a music track on the timeline: its timeline range and its range of the music
 * file. A move keeps the length; a trim changes it. Undo and redo swap storyboard snapshots.
 */
public class PlayerEvent extends EffectOperation {
    private final int index;
    private final EffectDataModel effectDataModel;
    private final VeRange srcRange;
    private final VeRange destRange;
    /**
     * False until a run gets past the range checks, then overwritten by each such run.
     */
    private boolean layerMove;

    public PlayerEvent(EditorContext editor, int index, EffectDataModel effectDataModel, VeRange srcRange, VeRange destRange) {
        super(editor);
        this.index = index;
        this.effectDataModel = effectDataModel == null ? new EffectDataModel() : effectDataModel.cloneModel();
        this.srcRange = srcRange == null ? null : new VeRange(srcRange);
        this.destRange = destRange == null ? null : new VeRange(destRange);
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = getEffect();
        // A negative start or a zero or negative length refuses the run before anything is
        // written.
        if (effect == null || destRange == null || destRange.getmPosition() < 0 || destRange.getmTimeLength() <= 0) {
            return false;
        }
        QRange old = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
        // Reads the current range before it is overwritten: same length with a new start is a
        // move. Old (1000, 500) to new (2000, 500) gives true; to (1000, 800) gives false, a trim.
        layerMove = old != null && old.get(1) == destRange.getmTimeLength() && old.get(0) != destRange.getmPosition();
        // If this write fails, the run stops and the timeline range is left unchanged.
        if (srcRange != null && effect.setProperty(QEffect.PROP_EFFECT_DST_RANGE,
                new QRange(srcRange.getmPosition(), srcRange.getmTimeLength())) != 0) {
            return false;
        }
        return effect.setProperty(QEffect.PROP_EFFECT_RANGE,
                new QRange(destRange.getmPosition(), destRange.getmTimeLength())) == 0;
    }

    /** True when the track was moved, its length kept. */
    public boolean isLayerMove() {
        return layerMove;
    }

    public VeRange getSrcRange() {
        return srcRange;
    }

    public VeRange getDestRange() {
        return destRange;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return effectDataModel.cloneModel();
    }

    @Override
    public int getGroupId() {
        return effectDataModel.groupId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 43;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
