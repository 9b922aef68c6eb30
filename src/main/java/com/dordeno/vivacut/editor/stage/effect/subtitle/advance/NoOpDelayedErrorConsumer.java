/*
 * Error consumer for the 150 ms spacing progress stream; it ignores any error it receives.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import io.reactivex.functions.Consumer;

final class NoOpDelayedErrorConsumer<T> implements Consumer<Throwable> {

    public static final NoOpDelayedErrorConsumer INSTANCE = new NoOpDelayedErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
    }

}
