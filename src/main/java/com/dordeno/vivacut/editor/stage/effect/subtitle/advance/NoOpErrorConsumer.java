/*
 * Error consumer for the 70 ms progress stream; it drops every error without acting on it.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import io.reactivex.functions.Consumer;

final class NoOpErrorConsumer<T> implements Consumer<Throwable> {

    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
    }
}
