package com.dordeno.vivacut.editor.trim.widget;

/**
 * Casts each value to Integer for setProgressText; other types throw.
 */
class PlayerIntegerConsumer implements b.a.e.e_2 {
    private final VideoPlayerView playerView;

    public PlayerIntegerConsumer(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object paramObject) {
        playerView.setProgressText((Integer) paramObject);
    }
}
