package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.functions.Consumer;

/**
 * Holds no state; passes the value to onClickResult cast to Boolean, including null.
 */
class BooleanConsumer implements Consumer {

    public static final BooleanConsumer INSTANCE = new BooleanConsumer();

    public BooleanConsumer() {
    }

    @Override // Consumer
    public void accept(Object obj) {
        ColorPresenter.onClickResult((Boolean) obj);
    }
}
