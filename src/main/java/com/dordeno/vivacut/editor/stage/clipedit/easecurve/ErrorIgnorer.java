package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import b.a.e.e_2;

/**
 * Drops every throwable it receives. The single shared instance serves all callers.
 */
final class ErrorIgnorer<T> implements e_2<Throwable> {

    public static final ErrorIgnorer ignoreErrorInstance = new ErrorIgnorer();

    @Override
    public final void accept(Throwable it) {
    }
}
