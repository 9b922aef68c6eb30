/*
 * Passes seek bar value changes to MusicVolumeBoard.onVolumeChanged. The tracking-start callback
 * is ignored, so only value updates change the volume.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class VolumeSeekListener implements CustomSeekbarPop.ProgressChangedListener {

    private final MusicVolumeBoard board;

    public VolumeSeekListener(MusicVolumeBoard board) {
        this.board = board;
    }

    @Override
    public void onTrackingStarted(float progress) {
        // No Op
    }

    @Override
    public void onValueChanged(float value, boolean fromUser) {
        board.onVolumeChanged(value, fromUser);
    }

}
