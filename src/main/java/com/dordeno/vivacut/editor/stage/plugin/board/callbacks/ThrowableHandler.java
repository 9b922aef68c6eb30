package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

/**
 * RxJava error Consumer that casts each value to Throwable and hands it to
 * ColorPresenter.ignoreError; it is stateless, so INSTANCE is shared.
 */
class ThrowableHandler implements io.reactivex.functions.Consumer {

    public static final ThrowableHandler INSTANCE = new ThrowableHandler();

    public ThrowableHandler() {
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        ColorPresenter.ignoreError((Throwable) obj);
    }
}
