package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * RxJava subscription source that stores an index at construction and, on each subscribe, hands
 * that index and the emitter to ColorPresenter.insertColor.
 */
class IndexedAction implements ObservableOnSubscribe {
    private final int index;

    public IndexedAction(int i) {
        this.index = i;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public void subscribe(ObservableEmitter nVar) throws Exception {
        ColorPresenter.insertColor(this.index, nVar);
    }
}
