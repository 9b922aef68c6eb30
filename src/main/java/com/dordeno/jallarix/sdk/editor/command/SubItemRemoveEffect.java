/*
 * Destroys the sub-item of a given sub type, at layer 0, on one storyboard effect. Two duplicates
 * of the cached item are taken at construction: one is returned through getEffectInfo and the
 * other is handed to the SubItemEffectOperation built as undo. isRunnableNow reports false for
 * this operation.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import jallarix.engine.clip.QEffect;

public class SubItemRemoveEffect extends EffectOperation {

    private int subType;
    private int index;
    private EffectDataModel cacheItem;
    private EffectDataModel backupItem;

    public SubItemRemoveEffect(EditorContext editor, int index, EffectDataModel item,
                               int subType) {
        super(editor);
        this.index = index;
        try {
            // If either duplicate throws, that field stays null.
            cacheItem = item.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        try {
            backupItem = item.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.subType = subType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.duplicate();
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
        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }

        // The result is not checked; success is reported whenever the effect exists.
        effect.destorySubItemEffect(this.subType, 0);

        return true;

    }

    @Override
    public int getOpType() {
        return 14;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Built from the backup taken at construction, not from cacheItem.
        return new SubItemEffectOperation(getEditor(), index, backupItem, null, true);
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public boolean isRunnableNow() {
        return false;
    }
}
