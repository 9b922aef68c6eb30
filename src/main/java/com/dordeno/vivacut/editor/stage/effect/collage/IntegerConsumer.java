/*
 * Rx value callback that casts each emitted item to Integer and forwards it to the stage's
 * onProgressSelected.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

class IntegerConsumer implements io.reactivex.functions.Consumer {

    private final CollageStage presenter;

    public IntegerConsumer(CollageStage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) throws Exception {
        presenter.onProgressSelected((Integer) o);
    }
}
