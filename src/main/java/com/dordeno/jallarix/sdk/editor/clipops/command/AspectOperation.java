/*
 * Applies an aspect change as an undoable command. executeOperation first checks that the editor,
 * its storyboard, its stream info and the project size all exist. It then turns on auto-fit for
 * the clip at the stored index, sets the storyboard's lock-ratio flag and hands the new size to
 * the display controller. Undo is the same command with the new and old parameter sets swapped, so
 * the same apply path restores the earlier size and lock flag.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class AspectOperation extends ClipCommand {

    private int mClipIndex;
    /**
     * Public, so callers can read or replace the target settings after construction.
     */
    public AspectParams newParams;
    /**
     * A null value here makes needsStoryboard return false.
     */
    private AspectParams oldParams;

    public AspectOperation(EditorContext editor, int clipIndex, AspectParams newParams, AspectParams oldParams) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.newParams = newParams;
        this.oldParams = oldParams;
    }

    @Override
    public boolean executeOperation() {
        return applyAspect(mClipIndex);
    }

    @Override
    public boolean needsStoryboard() {
        return oldParams != null;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo swaps the two parameter sets, so undoing the undo swaps them back again.
        return new AspectOperation(getEditor(), mClipIndex, oldParams, newParams);
    }

    /**
     * Returns false at the first missing prerequisite and true once all three settings are
     * applied. The project size is only checked for presence; the size actually applied comes from
     * newParams.
     */
    private boolean applyAspect(int clipIndex) {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        EditorManager streamInfo = getEditor().getStreamInfo();
        if (streamInfo == null) {
            return false;
        }
        if (streamInfo.getProjectSize() == null) {
            return false;
        }
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        ClipRangeUtils.setClipAutoFit(clip, true);
        EffectUtils.setLockRatio(storyboard, newParams.lockRatio);
        ProjectManager videoViewManager = getEditor().getDisplayController();
        videoViewManager.setStreamSize(newParams.size);
        return true;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    @Override
    public int getCommandType() {
        return 8;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }

    /**
     * Bundles a target stream size with a lock-ratio flag; applyAspect reads size and lockRatio.
     */
    public static class AspectParams {
        public VeMSize size;
        public boolean lockRatio;
        public float mRatio;

        public AspectParams(VeMSize size, boolean lockRatio, float ratio) {
            this.size = size;
            this.lockRatio = lockRatio;
            this.mRatio = ratio;
        }
    }
}
