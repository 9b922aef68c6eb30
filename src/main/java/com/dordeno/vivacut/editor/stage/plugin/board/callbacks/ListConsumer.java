package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import java.util.List;

/**
 * RxJava Consumer bound to one ColorPresenter; each emitted value is cast to List and passed to
 * that presenter's onColorsReady.
 */
class ListConsumer implements io.reactivex.functions.Consumer {
    private final ColorPresenter service;

    public ListConsumer(ColorPresenter colorPresenter) {
        this.service = colorPresenter;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        this.service.onColorsReady((List) obj);
    }
}
