/*
 * Builds the replacement by duplicating the clip at clipIndex, so effects and transition come from
 * the old clip. It then points the copy's source at newClip's file and writes newClip's ranges,
 * speed, reverse flag and key over it. The old clip is removed and the new one is inserted at the
 * same index. oldClip is only stored for callers.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Puts another file in a clip's place: the new clip takes the new model's ranges and speed and
 * keeps the old clip's effects and transition. Undo and redo swap storyboard snapshots.
 */
public class ReplaceClipCommand extends ClipCommand {
    private final int clipIndex;
    private final ClipModel oldClip;
    private final ClipModel newClip;

    public ReplaceClipCommand(EditorContext editor, int clipIndex, ClipModel oldClip, ClipModel newClip) {
        super(editor);
        this.clipIndex = clipIndex;
        // Both models are copied, so changes to the caller's objects after construction do not
        // change the replace.
        this.oldClip = oldClip == null ? null : new ClipModel(oldClip);
        this.newClip = newClip == null ? null : new ClipModel(newClip);
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        QClip old = EffectUtils.getClip(storyboard, clipIndex);
        if (old == null || newClip == null || TextUtils.isEmpty(newClip.getClipFilePath())) {
            return false;
        }
        QClip clip = new QClip();
        if (old.duplicate(clip) != 0) {
            return false;
        }
        clip.setProperty(QClip.PROP_CLIP_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, newClip.getClipFilePath()));
        // Ranges and speed are written only when positive, so a trim length of 0, for example,
        // keeps the range copied from the old clip.
        if (newClip.getSrcLength() > 0) {
            clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(newClip.getSrcStart(), newClip.getSrcLength()));
        }
        if (newClip.getClipTrimLength() > 0) {
            clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(newClip.getClipTrimStart(), newClip.getClipTrimLength()));
        }
        if (newClip.getTimeScale() > 0) {
            clip.setProperty(QClip.PROP_CLIP_TIME_SCALE, newClip.getTimeScale());
        }
        // The reverse flag and key are always written, and an empty key gets a fresh id, so the
        // new clip does not carry the old clip's copied key.
        clip.setProperty(QClip.PROP_CLIP_REVERSED, newClip.isReversed());
        clip.setProperty(QClip.PROP_CLIP_UNIQUE_KEY, TextUtils.isEmpty(newClip.getClipKey())
                ? UniqueIdFactory.createClipId() : newClip.getClipKey());
        // Removing before inserting keeps clipIndex pointing at the old clip's slot. If the insert
        // then fails, the old clip is already gone and the call returns false.
        if (storyboard.removeClip(old) != 0) {
            clip.unInit();
            return false;
        }
        if (storyboard.insertClip(clip, clipIndex) != 0) {
            clip.unInit();
            return false;
        }
        return true;
    }

    public ClipModel getOldClip() {
        return oldClip;
    }

    public ClipModel getNewClip() {
        return newClip;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 19;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
