package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

/**
 * Holds no state; passes the value to onClickResult cast to Boolean, including null.
 */
class BooleanConsumer implements b.a.e.e_2 {

    public static final BooleanConsumer INSTANCE = new BooleanConsumer();

    public BooleanConsumer() {
    }

    @Override // b.a.e.e_2
    public void accept(Object obj) {
        ColorPresenter.onClickResult((Boolean) obj);
    }
}
