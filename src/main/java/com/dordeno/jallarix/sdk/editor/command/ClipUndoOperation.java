/*
 * Holds a clone of the model and, when run, hands it with the index, the state and both stream
 * sizes to ClipCacheFactory.updateEffect, where an engine result of 0 counts as success. The group
 * and index reported to listeners come from that stored model, and a null model gives group -1.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;

/**
 * Writes a stored effect model back onto the storyboard's effect of its group at an index (the
 * undo of a re-applied effect).
 */
public class ClipUndoOperation extends EffectOperation {
    private final int index;
    private final EffectDataModel clip;
    private final int state;

    public ClipUndoOperation(EditorContext editor, int index, EffectDataModel clip, int state) {
        super(editor);
        this.index = index;
        // Kept as the clone made here; getEffectInfo hands out a further clone, never this object.
        this.clip = clip == null ? null : clip.cloneModel();
        this.state = state;
    }

    @Override
    public boolean executeOperation() {
        // A null model fails without calling the engine.
        return clip != null && ClipCacheFactory.updateEffect(getEditor().getStoryboard(), clip, index,
                getEditor().getStreamSizeVe(), getEditor().getStreamSize(), state) == 0;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return clip == null ? null : clip.cloneModel();
    }

    @Override
    public int getGroupId() {
        return clip == null ? -1 : clip.groupId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 25;
    }
}
