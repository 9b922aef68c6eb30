/*
 * Sets one clip's volume as an undoable command and fails when the editor, storyboard or clip is
 * missing. previousVolume starts equal to the new volume; on the undo command it is set to the
 * volume this command applied. needsStoryboard is true only when fadeTime is 0 or more.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class VolumeOperation extends ClipCommand {
    private int mClipIndex;
    private int fadeTime;
    private int volume;
    private int previousVolume;

    public VolumeOperation(EditorContext editor, int clipIndex, int volume, int fadeTime) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.volume = volume;
        this.previousVolume = volume;
        this.fadeTime = fadeTime;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    @Override
    public boolean executeOperation() {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = EffectUtils.getClip(storyboard, mClipIndex);
        if (clip == null) {
            return false;
        }
        return EffectUtils.setClipVolume(clip, volume);
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo command is created with a fadeTime of -1, so its needsStoryboard returns false.
        VolumeOperation undoOp = new VolumeOperation(getEditor(), mClipIndex, fadeTime, -1);
        // The undo command reports the level being undone as its previous volume.
        undoOp.previousVolume = volume;
        return undoOp;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }

    @Override
    public boolean needsStoryboard() {
        return fadeTime >= 0;
    }

    public int getPreviousVolume() {
        return previousVolume;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public int getCommandType() {
        return 20;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }
}
