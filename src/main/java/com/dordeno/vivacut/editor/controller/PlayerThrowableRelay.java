/*
 * Shared stateless RxJava consumer that feeds each emitted Throwable to
 * EditorPlayerController.ignoreThrowable. Whatever that method throws leaves accept as the
 * original object, with no RuntimeException wrapper around it.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class PlayerThrowableRelay implements Consumer {

    public static final PlayerThrowableRelay INSTANCE = new PlayerThrowableRelay();

    public PlayerThrowableRelay() {
    }

    @Override
    public void accept(Object t) {
        try {
            EditorPlayerController.ignoreThrowable((Throwable) t);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
