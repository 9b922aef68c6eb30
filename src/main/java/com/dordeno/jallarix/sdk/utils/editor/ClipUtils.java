package com.dordeno.jallarix.sdk.utils.editor;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;

/**
 * Clip helpers of the trim screen. Not in the first commit, written from TrimThumbnailLoader.
 */
public class ClipUtils {

    /**
     * A clip of its own for the thumbnail decoder (which uninitialises it when done): a copy of the
     * clip, or for reverse mode a clip opened from the reversed source the clip plays. Null when
     * neither can be made.
     */
    public static QClip cropClip(QClip clip, QEngine engine, boolean isReverseMode) {
        if (clip == null) {
            return null;
        }
        if (isReverseMode) {
            Object reversePath = clip.getProperty(QClip.PROP_CLIP_REVERSE_SOURCE);
            if (reversePath instanceof String) {
                return ClipRangeUtils.createClip((String) reversePath, engine);
            }
        }
        return ClipRangeUtils.duplicateClip(clip);
    }
}
