package com.dordeno.vivacut.editor.player;

/**
 * Maps each incoming Boolean through the player view's callActiveStream.
 */
class PlayStateMapper implements b.a.e.f_2 {
    private final EditorPlayerView playerView;

    public PlayStateMapper(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Object apply(Object object) {
        return playerView.callActiveStream((Boolean) object);
    }
}
