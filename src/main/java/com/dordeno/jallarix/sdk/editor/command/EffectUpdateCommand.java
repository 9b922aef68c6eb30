package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.model.VeRange;

/**
 * Writes an effect's new model (template, timeline and source ranges, layer, text, volume, mute)
 * onto the storyboard's effect of its group at an index. A timeline range must start at 0 or later
 * and last. Undo and redo swap storyboard snapshots.
 */
public class EffectUpdateCommand extends EffectOperation {
    private final int index;
    private final EffectDataModel effectDataModel;
    private final int opType;

    public EffectUpdateCommand(EditorContext editor, int index, EffectDataModel effectDataModel, int opType) {
        super(editor);
        this.index = index;
        this.effectDataModel = effectDataModel == null ? null : effectDataModel.cloneModel();
        this.opType = opType;
    }

    @Override
    public boolean executeOperation() {
        if (effectDataModel == null || getEffect() == null) {
            return false;
        }
        VeRange range = effectDataModel.getDestRange();
        if (range != null && (range.getmPosition() < 0 || range.getmTimeLength() <= 0)) {
            return false;
        }
        return ClipCacheFactory.applyModel(getEffect(), effectDataModel) == 0;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return effectDataModel == null ? null : effectDataModel.cloneModel();
    }

    @Override
    public int getGroupId() {
        return effectDataModel == null ? -1 : effectDataModel.groupId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    /** The kind of update the editor asked for (range, position, layer, opacity ...). */
    @Override
    public int getOpType() {
        return opType;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
