/*
 * Error callback that discards every Throwable, shared as one static instance so stream errors end
 * silently.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

final class ErrorIgnoringConsumer<T> implements Consumer<Throwable> {

    public static final ErrorIgnoringConsumer ignoreErrorConsumer = new ErrorIgnoringConsumer();

    @Override
    public final void accept(Throwable Throwable) {
    }
}
