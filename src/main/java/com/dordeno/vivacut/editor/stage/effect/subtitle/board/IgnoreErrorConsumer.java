package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

/**
 * Shared error handler that discards every Throwable it receives.
 */
final class IgnoreErrorConsumer<T> implements b.a.e.e_2<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    IgnoreErrorConsumer() {
    }

    @Override
    public final void accept(Throwable t) {
    }
}
