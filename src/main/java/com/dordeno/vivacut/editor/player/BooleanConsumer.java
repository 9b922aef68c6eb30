package com.dordeno.vivacut.editor.player;

/**
 * Hands each Boolean from the init stream to the player view.
 */
class BooleanConsumer implements b.a.e.e_2 {
    private final EditorPlayerView playerView;

    public BooleanConsumer(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object object) {
        playerView.onInitStreamDone((Boolean) object);
    }
}
