package com.dordeno.vivacut.editor.player;

/**
 * Maps each incoming Boolean through the player view's callInitStream.
 */
class BooleanMapper implements b.a.e.f_2 {
    private final EditorPlayerView playerView;

    public BooleanMapper(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Object apply(Object object) {
        return playerView.callInitStream((Boolean) object);
    }
}
