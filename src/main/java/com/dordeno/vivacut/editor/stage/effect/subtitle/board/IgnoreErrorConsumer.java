/*
 * A shared RxJava error consumer, exposed through INSTANCE, that accepts any Throwable and does
 * nothing with it.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

final class IgnoreErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    IgnoreErrorConsumer() {
    }

    @Override
    public final void accept(Throwable t) {
    }
}
