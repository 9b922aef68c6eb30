/*
 * Moves one effect in a storyboard group to a new order position and copies that order into the
 * cached effect model when the move succeeds. Undo is a new command with the two order values
 * swapped, so running it writes the other value back.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;

public class AdjustPositionCommand extends EffectOperation {

    private int index;

    /**
     * Order value that executeOperation writes; newValue is the value the undo command writes.
     */
    private int value;

    private int newValue;

    private EffectDataModel cacheItem;

    public AdjustPositionCommand(EditorContext mStoryboardOpService, int index, EffectDataModel cacheItem, int value,
                                 int newValue) {
        super(mStoryboardOpService);

        this.index = index;
        this.value = value;
        this.cacheItem = cacheItem;
        this.newValue = newValue;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }

    public int getNewValue() {
        return newValue;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            // Callers get a copy of the model, so their edits do not reach the cached item that
            // executeOperation updates later.
            return cacheItem.copy();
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
        boolean ret = ClipCacheFactory.updateEffectOrder(
                getEditor().getStoryboard(), getGroupId(), index, value);

        // The cached order changes only after the storyboard reports success, which keeps the two
        // in step.
        if (ret) {
            cacheItem.effectOrder = value;
        }

        return ret;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Example: a command built with value 3 and newValue 1 yields an undo built with value 1
        // and newValue 3, which writes order 1.
        return new AdjustPositionCommand(getEditor(), index, cacheItem, newValue, value);
    }

    @Override
    public boolean needsStoryboard() {
        // A negative second value, which becomes the undo's first value, makes this report false.
        return newValue >= 0;
    }

    @Override
    public int getOpType() {
        return 4;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }

}
