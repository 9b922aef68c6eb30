package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Puts a speed curve on a clip, or on every clip. A preview changes the storyboard without a place
 * in the undo history; a kept change is undone and redone by storyboard snapshots.
 */
public class ChangeCurveSpeedCommand extends ClipCommand {
    private final int clipIndex;
    private final ClipModel clipModel;
    private final int selectCount;
    private final boolean applyAll;
    private final ClipCurveSpeed curve;
    private final ClipCurveSpeed oldCurve;
    private final boolean preview;
    private SparseArray<ClipModel.ClipTiming> clipCache = new SparseArray<>();
    private int position = -1;

    public ChangeCurveSpeedCommand(EditorContext editor, int clipIndex, ClipModel clipModel, int selectCount,
                                   boolean applyAll, ClipCurveSpeed curve, ClipCurveSpeed oldCurve, boolean preview) {
        super(editor);
        this.clipIndex = clipIndex;
        this.clipModel = clipModel == null ? null : new ClipModel(clipModel);
        this.selectCount = selectCount;
        this.applyAll = applyAll;
        this.curve = curve;
        this.oldCurve = oldCurve;
        this.preview = preview;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        if (clip == null || curve == null) {
            return false;
        }
        if (applyAll) {
            for (int i = 0; i < storyboard.getClipCount(); i++) {
                if (ClipRangeUtils.setCurveSpeed(storyboard.getClip(i), curve) != 0) {
                    return false;
                }
            }
        } else if (ClipRangeUtils.setCurveSpeed(clip, curve) != 0) {
            return false;
        }
        ClipCacheSync sync = new ClipCacheSync(getEditor());
        sync.executeOperation();
        clipCache = sync.clipStates;
        position = EffectUtils.getClipStartPosition(storyboard, clipIndex);
        return true;
    }

    public ClipCurveSpeed getCurveSpeed() {
        return curve;
    }

    public ClipCurveSpeed getOldCurve() {
        return oldCurve;
    }

    /**
     * Where the clip starts on the timeline after the change, for the player to go to; -1 before
     * the change is made or when it failed.
     */
    public int getPosition() {
        return position;
    }

    public ClipModel getClipModel() {
        return clipModel;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public boolean isPreview() {
        return preview;
    }

    public SparseArray<ClipModel.ClipTiming> getClipCache() {
        return clipCache;
    }

    /**
     * A preview is not kept in the undo history.
     */
    @Override
    public boolean needsStoryboard() {
        return !preview;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 30;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
