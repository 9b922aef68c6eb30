package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

/**
 * A shared instance with no state that routes each accepted value to onActionError as a Throwable.
 */
class ThrowableHandler implements b.a.e.e_2 {

    public static final ThrowableHandler INSTANCE = new ThrowableHandler();

    public ThrowableHandler() {
    }

    @Override // b.a.e.e_2
    public void accept(Object obj) {
        ColorPresenter.onActionError((Throwable) obj);
    }
}
