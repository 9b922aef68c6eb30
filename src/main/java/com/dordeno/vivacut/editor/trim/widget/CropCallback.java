package com.dordeno.vivacut.editor.trim.widget;

/**
 * Told by VideoPlayerView each time the user changes the crop area.
 */
public interface CropCallback {
    void onCropChanged();
}
