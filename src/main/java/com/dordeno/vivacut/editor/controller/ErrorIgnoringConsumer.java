package com.dordeno.vivacut.editor.controller;

/**
 * Error handler that swallows every Throwable. One shared instance serves all subscriptions.
 */
final class ErrorIgnoringConsumer<T> implements b.a.e.e_2<Throwable> {

    public static final ErrorIgnoringConsumer ignoreErrorConsumer = new ErrorIgnoringConsumer();

    @Override
    public final void accept(Throwable Throwable) {
    }
}
