package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Rebuilds clips on the storyboard: with a clip given, the clip at the index takes that clip's
 * properties and effects; without one, a copy of the clip at the index (with its own id) is
 * inserted right after it. Undo and redo swap storyboard snapshots.
 */
public class ClipResetCommand extends ClipCommand {
    private final int clipIndex;
    private final QClip source;

    public ClipResetCommand(EditorContext editor, int clipIndex) {
        this(editor, clipIndex, null);
    }

    public ClipResetCommand(EditorContext editor, int clipIndex, QClip source) {
        super(editor);
        this.clipIndex = clipIndex;
        this.source = source;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        if (source != null) {
            QClip copy = ClipRangeUtils.duplicateClip(source);
            if (copy == null || storyboard.removeClip(clip) != 0) {
                return false;
            }
            return storyboard.insertClip(copy, clipIndex) == 0;
        }
        QClip copy = ClipRangeUtils.duplicateClip(clip);
        if (copy == null || copy.setProperty(QClip.PROP_CLIP_UNIQUE_KEY, UniqueIdFactory.createClipId()) != 0) {
            return false;
        }
        return EffectUtils.insertClip(storyboard, copy, clipIndex + 1) == 0;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 6;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
