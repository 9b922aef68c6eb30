/*
 * Stateless consumer available as INSTANCE that casts each item to Throwable and passes it to
 * EditorPlayerController.ignoreFailure, letting anything that method throws, checked exceptions
 * included, pass through as it is.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class PlayerFailureRelay implements Consumer {

    public static final PlayerFailureRelay INSTANCE = new PlayerFailureRelay();

    public PlayerFailureRelay() {
    }

    @Override
    public void accept(Object t) {
        try {
            EditorPlayerController.ignoreFailure((Throwable) t);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
