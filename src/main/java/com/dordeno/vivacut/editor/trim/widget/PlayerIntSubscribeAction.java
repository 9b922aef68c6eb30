/*
 * RxJava ObservableOnSubscribe that keeps a position fixed at construction and, on every
 * subscription, hands that position and the emitter to the player view's subscribeProgress, which
 * then decides what is emitted.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

class PlayerIntSubscribeAction implements ObservableOnSubscribe {
    private final VideoPlayerView playerView;
    private final int position;

    public PlayerIntSubscribeAction(VideoPlayerView playerView, int position) {
        this.playerView = playerView;
        this.position = position;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        playerView.subscribeProgress(position, emitter);
    }
}
