/*
 * Checks a crop rectangle and writes it as the crop property of the clip at clipIndex; null is
 * written unchecked to clear the crop. Once the checks pass, only the engine's return code decides
 * success.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.editor.cache.VideoSpec;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;

/**
 * Sets the part of a clip's picture that is shown; null shows the whole picture. Undo and redo
 * swap storyboard snapshots.
 */
public class CropClipCommand extends ClipCommand {
    private final int clipIndex;
    private final VideoSpec crop;

    public CropClipCommand(EditorContext editor, int clipIndex, VideoSpec crop) {
        super(editor);
        this.clipIndex = clipIndex;
        this.crop = crop;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        // Empty or inverted rectangles are rejected: left 10 with right 10 fails because the width
        // would be 0, while right 20 over left 10 with bottom 30 over top 5 passes. Nothing here
        // checks the rectangle against the picture size.
        if (crop != null && (crop.right <= crop.left || crop.bottom <= crop.top)) {
            return false;
        }
        return clip.setProperty(ClipRangeUtils.PROP_CLIP_CROP, crop) == 0;
    }

    public VideoSpec getCrop() {
        return crop;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 29;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
