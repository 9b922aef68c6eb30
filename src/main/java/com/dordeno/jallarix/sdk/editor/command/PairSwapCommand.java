package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;

/**
 * Sets an effect's key frames (position, rotation, scale, opacity) from the pair of collections
 * before and after an edit. Undo and redo swap storyboard snapshots; the listeners read the
 * collection in force after each run.
 */
public class PairSwapCommand extends EffectOperation {
    private final int index;
    private final EffectDataModel effectDataModel;
    private final EffectKeyFrameCollection undoCollection;
    private final EffectKeyFrameCollection redoCollection;

    public PairSwapCommand(EditorContext editor, int index, EffectDataModel effectDataModel,
                           EffectKeyFrameCollection undoCollection, EffectKeyFrameCollection redoCollection) {
        super(editor);
        this.index = index;
        this.effectDataModel = effectDataModel == null ? new EffectDataModel() : effectDataModel.cloneModel();
        this.undoCollection = EffectDataModel.copyKeyFrameCollection(undoCollection);
        this.redoCollection = EffectDataModel.copyKeyFrameCollection(redoCollection);
    }

    @Override
    public boolean executeOperation() {
        return getEffect() != null && ClipCacheFactory.setKeyFrames(getEffect(), redoCollection) == 0;
    }

    /** The key frames the effect has after this run (the earlier ones after an undo). */
    public EffectKeyFrameCollection getKeyFrameCollection() {
        return operationType == EngineWorker.OperationType.undo ? undoCollection : redoCollection;
    }

    public EffectKeyFrameCollection getPairKeyFrameCollection() {
        return getKeyFrameCollection();
    }

    public String getUniqueId() {
        return effectDataModel.getUniqueId();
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
        return 42;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
