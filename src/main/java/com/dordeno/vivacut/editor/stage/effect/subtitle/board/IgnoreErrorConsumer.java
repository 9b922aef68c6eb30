package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import io.reactivex.functions.Consumer;

/**
 * Shared error handler that discards every Throwable it receives.
 */
final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    IgnoreErrorConsumer() {
    }

    @Override
    public final void accept(Throwable t) {
    }
}
