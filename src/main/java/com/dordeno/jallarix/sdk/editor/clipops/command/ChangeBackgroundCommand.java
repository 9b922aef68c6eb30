package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Puts a background on a clip, or on every clip. A preview changes the storyboard without a place
 * in the undo history; a kept change is undone and redone by storyboard snapshots.
 */
public class ChangeBackgroundCommand extends ClipCommand {
    private final int clipIndex;
    private final boolean preview;
    private final NewClipBgData bgData;
    private final NewClipBgData oldBgData;
    private final boolean applyToAll;

    public ChangeBackgroundCommand(EditorContext editor, int clipIndex, boolean preview, NewClipBgData bgData,
                                   NewClipBgData oldBgData, boolean applyToAll) {
        super(editor);
        this.clipIndex = clipIndex;
        this.preview = preview;
        this.bgData = bgData == null ? null : new NewClipBgData(bgData);
        this.oldBgData = oldBgData == null ? null : new NewClipBgData(oldBgData);
        this.applyToAll = applyToAll;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        if (!applyToAll) {
            return ClipRangeUtils.setClipBgData(getEditor().getEngine(), clip, bgData) == 0;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            if (ClipRangeUtils.setClipBgData(getEditor().getEngine(), storyboard.getClip(i), bgData) != 0) {
                return false;
            }
        }
        return true;
    }

    public NewClipBgData getBgData() {
        return bgData;
    }

    public NewClipBgData getOldBgData() {
        return oldBgData;
    }

    public boolean isApplyToAll() {
        return applyToAll;
    }

    public boolean isPreview() {
        return preview;
    }

    /**
     * A picture background taken from the app's own assets rather than from the user's files.
     */
    public boolean isAssetsChange() {
        return bgData != null && bgData.imagePath != null && bgData.imagePath.startsWith("assets");
    }

    public boolean isBackgroundChanged() {
        return bgData == null ? oldBgData != null : !bgData.equals(oldBgData);
    }

    public boolean isClearBackground() {
        return bgData == null;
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
        return 17;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
