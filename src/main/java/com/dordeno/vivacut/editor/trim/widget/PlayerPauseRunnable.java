/*
 * Runnable that holds a player view and, each time it runs, calls only its
 * refreshDurationOnPrepare.
 */
package com.dordeno.vivacut.editor.trim.widget;

class PlayerPauseRunnable implements Runnable {
    private final VideoPlayerView playerView;

    public PlayerPauseRunnable(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.refreshDurationOnPrepare();
    }
}
