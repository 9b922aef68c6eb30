/*
 * Observable source that, on each subscription, gives that subscriber's emitter to the stage, so
 * the stage can push values into the stream itself.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class RxSubscribeTask implements ObservableOnSubscribe {

    private final CollageStage presenter;

    public RxSubscribeTask(CollageStage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        presenter.setProgressSubject(emitter);
    }
}
