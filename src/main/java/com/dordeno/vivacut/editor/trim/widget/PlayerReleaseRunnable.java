/*
 * Runnable that holds a player view and, each time it runs, calls only its refreshDurationText.
 */
package com.dordeno.vivacut.editor.trim.widget;

class PlayerReleaseRunnable implements Runnable {
    private final VideoPlayerView playerView;

    public PlayerReleaseRunnable(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.refreshDurationText();
    }
}
