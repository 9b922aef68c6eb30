/*
 * RxJava Consumer that casts each value to Boolean and passes it to ColorPresenter.ignoreResult;
 * it is stateless, so INSTANCE is shared.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

class BooleanConsumer implements io.reactivex.functions.Consumer {

    public static final BooleanConsumer INSTANCE = new BooleanConsumer();

    public BooleanConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        ColorPresenter.ignoreResult((Boolean) obj);
    }
}
