/*
 * Adapts ClipEditController to RxJava's ObservableOnSubscribe: every subscription passes its own
 * emitter to the controller's subscribeFreezeFrame.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SubscribeAdapter implements ObservableOnSubscribe {

    private final ClipEditController source;

    public SubscribeAdapter(ClipEditController source) {
        this.source = source;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        source.subscribeFreezeFrame(emitter);
    }
}
