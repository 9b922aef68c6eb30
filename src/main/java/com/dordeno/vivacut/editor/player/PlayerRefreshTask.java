/*
 * Runnable that makes EditorPlayerView sync its controller progress each time it runs; it holds
 * only the view.
 */
package com.dordeno.vivacut.editor.player;

class PlayerRefreshTask implements Runnable {
    private final EditorPlayerView playerView;

    public PlayerRefreshTask(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.syncControllerProgress();
    }
}
