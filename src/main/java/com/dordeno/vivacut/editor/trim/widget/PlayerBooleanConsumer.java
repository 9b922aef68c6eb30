/*
 * RxJava Consumer that casts each emitted item to Boolean and passes it to the player view's
 * onCropConfirmed.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.functions.Consumer;

class PlayerBooleanConsumer implements Consumer {
    private final VideoPlayerView playerView;

    public PlayerBooleanConsumer(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object data) throws Exception {
        playerView.onCropConfirmed((Boolean) data);
    }
}
