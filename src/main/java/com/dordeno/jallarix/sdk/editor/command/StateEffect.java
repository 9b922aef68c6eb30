/*
 * Updates one effect in the storyboard from a deep copy of a cached item, passing the editor's two
 * stream sizes and a state value to ClipCacheFactory.updateEffect; state -1 takes a shorter path
 * that only sets one property on the existing effect. The source item is what undo applies: the
 * undo operation is built from it with no source of its own, and carries the label and the
 * neighbouring view models across.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import jallarix.engine.clip.QEffect;

public class StateEffect extends EffectOperation {

    private int index;
    private EffectDataModel cacheItem;
    /**
     * Held by reference; it becomes the item of the undo operation, which deep-copies it.
     */
    private EffectDataModel sourceItem;
    private int state;
    private int mode;
    /**
     * When true, needsStoryboard reports false whatever the state.
     */
    private boolean detached;

    private String label;

    private FakeViewModel previousEffect;
    private FakeViewModel nextEffect;

    public StateEffect(EditorContext editor, int index, EffectDataModel sourceItem, EffectDataModel item,
                       int state, int mode, boolean detached) {
        super(editor);
        this.index = index;
        this.state = state;
        this.mode = mode;
        this.detached = detached;
        try {
            // A failed copy leaves cacheItem null.
            cacheItem = item.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.sourceItem = sourceItem;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean executeOperation() {
        // state -1 only sets property 4197 on the existing effect
        if (state == -1) {
            QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(), cacheItem.groupId, index);
            if (effect == null) {
                return false;
            }

            // setProperty returns 0 on success.
            if (effect.setProperty(4197, true) != 0) {
                return false;
            }

            return true;
        }

        // updateEffect reports success as 0.
        return ClipCacheFactory.updateEffect(getEditor().getStoryboard(), cacheItem, index,
                getEditor().getStreamSizeVe(), getEditor().getStreamSize(), this.state) == 0;
    }

    @Override
    public int getOpType() {
        return 2;
    }

    public int getState() {
        return state;
    }

    public int getMode() {return mode;}

    @Override
    public boolean needsStoryboard() {
        // For example, state 2, not detached, with a source item gives true; state 1 gives false.
        return state != 1 && !detached && sourceItem != null;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo gets null as source item and detached false, so its own needsStoryboard is
        // false; state and mode stay the same.
        StateEffect op = new StateEffect(getEditor(), index, null, sourceItem, state, mode, false);
        op.setLabel(getLabel());
        op.setPreviousEffect(getPreviousEffect());
        op.setNextEffect(getNextEffect());
        return op;
    }

    public String getLabel() {
        // Replaces null with an empty string on first read, so callers never get null.
        if (label == null) {
            label = "";
        }
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public FakeViewModel getPreviousEffect() {
        return previousEffect;
    }

    public void setPreviousEffect(FakeViewModel previousEffect) {
        this.previousEffect = previousEffect;
    }

    public FakeViewModel getNextEffect() {
        return nextEffect;
    }

    public void setNextEffect(FakeViewModel nextEffect) {
        this.nextEffect = nextEffect;
    }
}
