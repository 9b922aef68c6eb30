package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * RxJava subscription source bound to one ColorPresenter; each subscription passes its emitter to
 * queryColors, so anything the observable emits comes from that call.
 */
class ServiceActionRunner implements ObservableOnSubscribe {
    private final ColorPresenter service;

    public ServiceActionRunner(ColorPresenter colorPresenter) {
        this.service = colorPresenter;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public void subscribe(ObservableEmitter nVar) throws Exception {
        this.service.queryColors(nVar);
    }
}
