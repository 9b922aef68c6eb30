/*
 * Sets the mute flag of one effect in the storyboard through ClipCacheFactory and mirrors it into
 * the cached item once that call succeeds. Undo is the same operation on the same cached item with
 * the flag inverted, so muting yields an unmute undo and the reverse.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;

public class MuteEffect extends EffectOperation {

    private int index;
    /**
     * Shared with the undo operation and written by executeOperation; callers get duplicates from
     * getEffectInfo.
     */
    private EffectDataModel cacheItem;

    private boolean muted;

    public MuteEffect(EditorContext editor, int index, EffectDataModel item, boolean mute) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.muted = mute;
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
    protected EditOperation createUndoOperation() {
        // For example, muted true gives an undo that sets muted false.
        return new MuteEffect(getEditor(), index, cacheItem, !muted);
    }

    @Override
    public boolean executeOperation() {
        // The cache changes only after setEffectMute on the storyboard returns true.
        boolean result = ClipCacheFactory.setEffectMute(getEditor().getStoryboard(),
                getGroupId(), index, this.muted);
        if (result) {
            cacheItem.isMute = this.muted;
        }
        // A false result leaves cacheItem.isMute as it was.
        return result;
    }

    public boolean isMute() {
        return muted;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }

    @Override
    public int getOpType() {
        return 22;
    }
}
