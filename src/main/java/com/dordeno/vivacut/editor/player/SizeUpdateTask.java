/*
 * Runnable that applies a VeMSize through EditorPlayerView.applyPreviewSize; the size is fixed
 * when the task is built, not read when it runs.
 */
package com.dordeno.vivacut.editor.player;

import com.dordeno.jallarix.sdk.utils.VeMSize;

class SizeUpdateTask implements Runnable {
    private final EditorPlayerView playerView;
    private final VeMSize size;

    public SizeUpdateTask(EditorPlayerView playerView, VeMSize size) {
        this.playerView = playerView;
        this.size = size;
    }

    @Override
    public void run() {
        playerView.applyPreviewSize(size);
    }
}
