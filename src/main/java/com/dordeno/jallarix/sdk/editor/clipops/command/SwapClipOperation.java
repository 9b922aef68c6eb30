/*
 * Moves the clip at fromIndex to toIndex in the storyboard and then rebuilds the clip timing cache
 * from the storyboard, whether or not the move worked. Undo moves the clip back by swapping the
 * two indexes.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class SwapClipOperation extends ClipCommand {
    private int fromIndex;
    private int toIndex;
    private SparseArray<ClipModel.ClipTiming> clipCache = new SparseArray<>();

    public SwapClipOperation(EditorContext editor, int fromIndex, int toIndex) {
        super(editor);
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public boolean executeOperation() {
        return swapClips();
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new SwapClipOperation(getEditor(), toIndex, fromIndex);
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public SparseArray<ClipModel.ClipTiming> getClipCache() {
        return clipCache;
    }

    /**
     * Success needs both a clip at fromIndex and a move result of 0. The cache sync runs even
     * after a failed move, so clipCache is refreshed from the storyboard as it now stands.
     */
    private boolean swapClips() {
        QStoryboard storyboard = getEditor().getStoryboard();
        QClip clip = EffectUtils.getClip(storyboard, fromIndex);
        boolean success = clip != null
                && EffectUtils.moveClip(storyboard, clip, toIndex) == 0;
        ClipCacheSync clipCacheSyncOperation = new ClipCacheSync(getEditor());
        clipCacheSyncOperation.executeOperation();
        // Replaces the initial empty cache with the states the sync collected.
        clipCache = clipCacheSyncOperation.clipStates;
        return success;
    }

    @Override
    public int getCommandType() {
        return 2;
    }

    @Override
    public int getClipIndex() {
        // Returns -1 rather than a single clip index; the two positions come from getFromIndex and
        // getToIndex.
        return -1;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
