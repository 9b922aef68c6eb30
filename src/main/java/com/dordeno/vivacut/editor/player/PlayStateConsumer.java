package com.dordeno.vivacut.editor.player;

/**
 * Hands each Boolean from the active stream to the player view.
 */
class PlayStateConsumer implements b.a.e.e_2 {
    private final EditorPlayerView playerView;

    public PlayStateConsumer(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object object) {
        playerView.onActiveStreamDone((Boolean) object);
    }
}
