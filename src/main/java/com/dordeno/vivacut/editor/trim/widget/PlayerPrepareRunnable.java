/*
 * Runnable that holds a player view and, each time it runs, calls only its updateSurfaceLayout.
 */
package com.dordeno.vivacut.editor.trim.widget;

class PlayerPrepareRunnable implements Runnable {
    private final VideoPlayerView playerView;

    public PlayerPrepareRunnable(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.updateSurfaceLayout();
    }
}
