/*
 * Mutes or unmutes the audio of every clip in the storyboard, walking clips in index order. It
 * stops at the first missing clip or failed engine call. The command reports clip index 0, no
 * storyboard need and no full refresh.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class MuteAllOperation extends ClipCommand {
    private boolean muted;

    public MuteAllOperation(EditorContext editor, boolean muted) {
        super(editor);
        this.muted = muted;
    }

    @Override
    public boolean executeOperation() {
        return applyMute(muted);
    }

    private boolean applyMute(boolean muted) {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        int len = EffectUtils.getClipCount(storyboard);
        // An empty storyboard returns true. On a failure, clips before it stay changed and later
        // clips are left untouched.
        for (int i = 0; i < len; i++) {
            QClip clip = EffectUtils.getClip(storyboard, i);
            if (clip == null) {
                return false;
            }
            // The engine call takes an audio-enabled flag, hence the negation of muted.
            boolean applyResult = EffectUtils.setClipAudioEnabled(storyboard, i, !muted);
            if (!applyResult) {
                return false;
            }
        }
        return true;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public int getCommandType() {
        return 28;
    }

    @Override
    public int getClipIndex() {
        return 0;
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }
}
