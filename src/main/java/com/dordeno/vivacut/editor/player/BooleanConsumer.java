/*
 * Adapts an RxJava Consumer to EditorPlayerView: each emitted value is cast to Boolean and passed
 * to onInitStreamDone.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.functions.Consumer;

class BooleanConsumer implements Consumer {
    private final EditorPlayerView playerView;

    public BooleanConsumer(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void accept(Object object) throws Exception {
        playerView.onInitStreamDone((Boolean) object);
    }
}
