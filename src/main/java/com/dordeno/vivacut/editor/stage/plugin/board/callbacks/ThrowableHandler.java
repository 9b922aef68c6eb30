package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.functions.Consumer;

/**
 * A shared instance with no state that routes each accepted value to onActionError as a Throwable.
 */
class ThrowableHandler implements Consumer {

    public static final ThrowableHandler INSTANCE = new ThrowableHandler();

    public ThrowableHandler() {
    }

    @Override // Consumer
    public void accept(Object obj) {
        ColorPresenter.onActionError((Throwable) obj);
    }
}
