package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

/**
 * RxJava error Consumer that casts each value to Throwable and forwards it to
 * ColorPresenter.ignoreThrowable; it holds no state, so INSTANCE is shared.
 */
class ThrowableLogger implements io.reactivex.functions.Consumer {

    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    public ThrowableLogger() {
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        ColorPresenter.ignoreThrowable((Throwable) obj);
    }
}
