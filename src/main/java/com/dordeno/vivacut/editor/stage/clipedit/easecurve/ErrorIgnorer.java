/*
 * An RxJava error consumer that drops every Throwable it receives.
 */
package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import io.reactivex.functions.Consumer;

final class ErrorIgnorer<T> implements Consumer<Throwable> {

    public static final ErrorIgnorer ignoreErrorInstance = new ErrorIgnorer();

    @Override
    public final void accept(Throwable it) {
    }
}
