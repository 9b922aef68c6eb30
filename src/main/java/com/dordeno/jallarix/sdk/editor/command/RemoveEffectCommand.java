/*
 * Removes one effect, found by the cloned model's group id and the index, from the storyboard's
 * data clip and then destroys it. Cloning on construction keeps caller edits from changing what
 * listeners read.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

import jallarix.engine.clip.QEffect;

/**
 * Removes the effect of the model's group at an index from the storyboard. Undo and redo swap
 * storyboard snapshots.
 */
public class RemoveEffectCommand extends EffectOperation {
    private final int index;
    private final EffectDataModel effectDataModel;

    public RemoveEffectCommand(EditorContext editor, int index, EffectDataModel effectDataModel) {
        super(editor);
        this.index = index;
        this.effectDataModel = effectDataModel == null ? new EffectDataModel() : effectDataModel.cloneModel();
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = getEffect();
        // Removal must return zero before destroy runs; a failed removal leaves the effect
        // untouched on the clip.
        if (effect == null || getEditor().getStoryboard().getDataClip().removeEffect(effect) != 0) {
            return false;
        }
        // Destroyed only after it is off the clip, so the clip is not left holding a destroyed
        // effect.
        effect.destroy();
        return true;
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
        return 1;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
