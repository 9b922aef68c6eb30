package com.dordeno.vivacut.editor.trim.widget;

/**
 * Binds the fixed position to each emitter passed to subscribeProgress.
 */
class PlayerIntSubscribeAction implements b.a.o {
    private final VideoPlayerView playerView;
    private final int position;

    public PlayerIntSubscribeAction(VideoPlayerView playerView, int position) {
        this.playerView = playerView;
        this.position = position;
    }

    @Override
    public void a(b.a.n emitter) {
        playerView.subscribeProgress(position, emitter);
    }
}
