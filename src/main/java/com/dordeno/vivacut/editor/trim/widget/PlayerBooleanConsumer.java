package com.dordeno.vivacut.editor.trim.widget;

/**
 * Casts the value to Boolean for onCropConfirmed; other types throw.
 */
class PlayerBooleanConsumer implements b.a.e.e_2 {
    private final VideoPlayerView playerView;

    public PlayerBooleanConsumer(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object data) {
        playerView.onCropConfirmed((Boolean) data);
    }
}
