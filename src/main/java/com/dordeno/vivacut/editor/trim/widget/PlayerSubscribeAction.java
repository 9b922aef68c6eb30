package com.dordeno.vivacut.editor.trim.widget;

/**
 * On subscription, hands the emitter to VideoPlayerView.subscribeRefresh.
 */
class PlayerSubscribeAction implements b.a.o {
    private final VideoPlayerView playerView;

    public PlayerSubscribeAction(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void a(b.a.n emitter) {
        playerView.subscribeRefresh(emitter);
    }
}
