package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.functions.Consumer;

/**
 * Holds no state, so the shared INSTANCE can be reused; the value is cast to Throwable.
 */
class ThrowableLogger implements Consumer {

    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    public ThrowableLogger() {
    }

    @Override // Consumer
    public void accept(Object obj) {
        ColorPresenter.onHelperActorError((Throwable) obj);
    }
}
