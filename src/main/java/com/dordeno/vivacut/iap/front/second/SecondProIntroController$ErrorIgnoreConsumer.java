/*
 * One shared instance serves as the error handler for the delayed free-trial subscription, so its
 * failures never reach RxJava's global error handler.
 */
package com.dordeno.vivacut.iap.front.second;

import io.reactivex.functions.Consumer;

// Swallows errors of the free-trial delay.
final class SecondProIntroController$ErrorIgnoreConsumer<T> implements Consumer<Throwable> {
    public static final SecondProIntroController$ErrorIgnoreConsumer INSTANCE = new SecondProIntroController$ErrorIgnoreConsumer<>();

    SecondProIntroController$ErrorIgnoreConsumer() {
    }

    @Override
    public final void accept(Throwable error) {
    }
}
