package com.dordeno.vivacut.editor.stage.effect.collage;

import io.reactivex.functions.Consumer;

/**
 * Casts each value to Integer, so any other type throws ClassCastException.
 */
class IntegerConsumer implements Consumer {

    private final CollageStage presenter;

    public IntegerConsumer(CollageStage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        presenter.onProgressSelected((Integer) o);
    }
}
