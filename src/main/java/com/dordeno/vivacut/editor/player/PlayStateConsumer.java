/*
 * Adapts an RxJava Consumer to EditorPlayerView: each emitted value is cast to Boolean and passed
 * to onActiveStreamDone.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.functions.Consumer;

class PlayStateConsumer implements Consumer {
    private final EditorPlayerView playerView;

    public PlayStateConsumer(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object object) throws Exception {
        playerView.onActiveStreamDone((Boolean) object);
    }
}
