/*
 * Mutes or unmutes one clip's audio as an undoable command, with the undo built for the same clip
 * with the opposite flag.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class MuteClipOperation extends ClipCommand {
    private int mClipIndex;
    private boolean muted;

    public MuteClipOperation(EditorContext editor, int clipIndex, boolean muted) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.muted = muted;
    }

    @Override
    public boolean executeOperation() {
        return applyMute(mClipIndex, muted);
    }

    /**
     * Returns false when the editor, storyboard or clip is missing. Otherwise it returns the
     * engine call's result, which takes an enabled flag rather than a muted one.
     */
    private boolean applyMute(int clipIndex, boolean muted) {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        return EffectUtils.setClipAudioEnabled(storyboard, clipIndex, !muted);
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Undo flips the flag rather than reading the clip's earlier state, so undoing a mute
        // always unmutes and undoing an unmute always mutes.
        return new MuteClipOperation(getEditor(), mClipIndex, !muted);
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public int getCommandType() {
        return 9;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }
}
