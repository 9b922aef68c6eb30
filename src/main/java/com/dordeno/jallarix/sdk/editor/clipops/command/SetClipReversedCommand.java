/*
 * Writes the reversed flag onto the clip at clipIndex and reports success only when the clip
 * exists and the engine returns 0. The flag is written even when it already holds that value.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;

/**
 * Sets a clip's reverse flag alone, the source staying as it is. Undo and redo swap storyboard
 * snapshots.
 */
public class SetClipReversedCommand extends ClipCommand {
    private final int clipIndex;
    private final boolean reversed;

    public SetClipReversedCommand(EditorContext editor, int clipIndex, boolean reversed) {
        super(editor);
        this.clipIndex = clipIndex;
        this.reversed = reversed;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        // The short-circuit keeps a missing clip from being written to, and nothing but the
        // reverse property is changed.
        return clip != null && clip.setProperty(QClip.PROP_CLIP_REVERSED, reversed) == 0;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 23;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
