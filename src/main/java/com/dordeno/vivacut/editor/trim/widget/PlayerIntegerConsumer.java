/*
 * RxJava Consumer that casts each item to Integer and passes it to the player view's
 * setProgressText; a non-Integer item throws ClassCastException.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.functions.Consumer;

class PlayerIntegerConsumer implements Consumer {
    private final VideoPlayerView playerView;

    public PlayerIntegerConsumer(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object paramObject) throws Exception {
        playerView.setProgressText((Integer) paramObject);
    }
}
