/*
 * Writes a new order value for one effect in a storyboard group and returns the engine's result
 * without touching the cached model. Undo swaps the two order values, and needsStoryboard is true
 * only while the second value is not negative.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;

public class RevertPositionCommand extends EffectOperation {

    private int index;

    private int value;

    private int newValue;

    private EffectDataModel cacheItem;

    public RevertPositionCommand(EditorContext mStoryboardOpService, int index, EffectDataModel cacheItem, int value,
                                 int newValue) {
        super(mStoryboardOpService);

        this.index = index;
        this.cacheItem = cacheItem;
        this.value = value;
        this.newValue = newValue;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        // Returns the model from deepCopy, or null when copying throws CloneNotSupportedException.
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
        // The cached model's effectOrder is left as it was; only the storyboard changes.
        return ClipCacheFactory.updateEffectOrder(
                getEditor().getStoryboard(), getGroupId(), index, value);
    }

    public int getValue() {
        return value;
    }

    public int getNewValue() {
        return newValue;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Example: a command built with value 2 and newValue 5 yields an undo built with 5 and 2,
        // which writes order 5.
        return new RevertPositionCommand(getEditor(), index, cacheItem, newValue, value);
    }

    @Override
    public boolean needsStoryboard() {
        return newValue >= 0;
    }

    @Override
    public int getOpType() {
        return 7;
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
