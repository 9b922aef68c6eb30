package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;

/**
 * Sets a clip's trim range (its range of the source) to the trimmed model's start and length. The
 * new range must lie inside the source range. Undo and redo swap storyboard snapshots.
 */
public class TrimClipCommand extends ClipCommand {
    private final int clipIndex;
    private final ClipModel beforeModel;
    private final ClipModel afterModel;
    private SparseArray<ClipModel.ClipTiming> clipCache = new SparseArray<>();

    public TrimClipCommand(EditorContext editor, int clipIndex, ClipModel beforeModel, ClipModel afterModel) {
        super(editor);
        this.clipIndex = clipIndex;
        this.beforeModel = beforeModel == null ? null : new ClipModel(beforeModel);
        this.afterModel = afterModel == null ? null : new ClipModel(afterModel);
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        if (clip == null || afterModel == null) {
            return false;
        }
        int start = afterModel.getClipTrimStart();
        int length = afterModel.getClipTrimLength();
        if (start < 0 || length <= 0) {
            return false;
        }
        int srcLength = afterModel.getSrcLength();
        if (srcLength > 0 && start + length > afterModel.getSrcStart() + srcLength) {
            return false;
        }
        if (ClipRangeUtils.setTrimRange(clip, start, length) != 0) {
            return false;
        }
        ClipCacheSync sync = new ClipCacheSync(getEditor());
        sync.executeOperation();
        clipCache = sync.clipStates;
        return true;
    }

    /**
     * True when the clip's start moved (the left edge was dragged), so the player shows the new
     * first frame; false when only its end moved.
     */
    public boolean isForward() {
        return beforeModel == null || afterModel == null
                || beforeModel.getClipTrimStart() != afterModel.getClipTrimStart();
    }

    public ClipModel getBeforeModel() {
        return beforeModel;
    }

    public ClipModel getAfterModel() {
        return afterModel;
    }

    public SparseArray<ClipModel.ClipTiming> getClipCache() {
        return clipCache;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 3;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
