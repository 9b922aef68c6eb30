/*
 * RxJava ObservableOnSubscribe that, on each subscription, gives the emitter to the player view's
 * subscribeRefresh, so that method decides what the observable emits and when it ends.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

class PlayerSubscribeAction implements ObservableOnSubscribe {
    private final VideoPlayerView playerView;

    public PlayerSubscribeAction(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        playerView.subscribeRefresh(emitter);
    }
}
