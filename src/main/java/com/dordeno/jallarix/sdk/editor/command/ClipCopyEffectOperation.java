/*
 * Keeps a copy of an effect model so that a redo can put it back on the storyboard. The
 * constructor stores the model through deepCopy, and getEffectInfo hands out another deepCopy of
 * that stored model. executeOperation calls ClipCacheFactory.applyClip only when the operation
 * type is redo, and treats a 0 return as success. Undo is a ClipUndoOperation built from the same
 * stored model.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

public class ClipCopyEffectOperation extends EffectOperation {

    /**
     * Position of the effect in its group; it is passed unchanged to the undo operation.
     */
    private int index;
    private EffectDataModel clip;

    public ClipCopyEffectOperation(EditorContext editor, int index, EffectDataModel clip) {
        super(editor);
        this.index = index;
        try {
            this.clip = clip.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        EffectDataModel effectDataModel = null;
        try {
            effectDataModel = clip.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return effectDataModel;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new ClipUndoOperation(getEditor(), index, clip, -1);
    }

    @Override
    public int getGroupId() {
        return clip.groupId;
    }

    @Override
    public boolean executeOperation() {
        // Only redo touches the storyboard; a normal run or an undo returns true without doing
        // anything.
        if (operationType == EngineWorker.OperationType.redo) {
            int res = ClipCacheFactory.applyClip(getEditor().getStoryboard(), clip, getEditor().getStreamSizeVe(), getEditor().getStreamSize());
            return res == 0;
        }

        return true;
    }

    @Override
    public int getOpType() {
        return 25;
    }
}
