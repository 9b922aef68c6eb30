package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.functions.Consumer;
import java.util.List;

/**
 * Casts the accepted value to List without a check, so any other type throws ClassCastException.
 */
class ListConsumer implements Consumer {
    private final ColorPresenter service;

    public ListConsumer(ColorPresenter colorPresenter) {
        this.service = colorPresenter;
    }

    @Override // Consumer
    public void accept(Object obj) {
        this.service.onColorsUpdated((List) obj);
    }
}
