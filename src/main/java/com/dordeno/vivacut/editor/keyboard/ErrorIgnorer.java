/*
 * Rx error consumer with an empty body: a Throwable passed to it is dropped without logging or
 * rethrowing.
 */
package com.dordeno.vivacut.editor.keyboard;

import io.reactivex.functions.Consumer;

final class ErrorIgnorer<T> implements Consumer<Throwable> {

    public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

    public final void accept(Throwable th) {
    }
}
