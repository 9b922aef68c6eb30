package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;

/**
 * Copies the effect of the model's group at an index onto the layer above the group's top, with a
 * new unique id. Undo and redo swap storyboard snapshots.
 */
public class DuplicateEffectCommand extends EffectOperation {
    private final int index;
    private final EffectDataModel effectDataModel;
    private int newIndex = -1;

    public DuplicateEffectCommand(EditorContext editor, int index, EffectDataModel effectDataModel) {
        super(editor);
        this.index = index;
        this.effectDataModel = effectDataModel == null ? new EffectDataModel() : effectDataModel.cloneModel();
    }

    @Override
    public boolean executeOperation() {
        QEffect copy = ClipCacheFactory.duplicateEffect(getEditor().getStoryboard(), effectDataModel.groupId, index);
        if (copy == null) {
            return false;
        }
        newIndex = EffectUtils.indexOf(getEditor().getStoryboard(), copy);
        return true;
    }

    /** The copy's index within its group, once made. */
    public int getNewIndex() {
        return newIndex;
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
        return 3;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
