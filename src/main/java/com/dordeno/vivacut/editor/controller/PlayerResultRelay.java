/*
 * Stateless consumer reachable as INSTANCE that casts each emitted value to Boolean and hands it
 * to EditorPlayerController.ignoreResult. Any failure is rethrown untouched, so checked exceptions
 * are not wrapped in a RuntimeException.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class PlayerResultRelay implements Consumer {

    public static final PlayerResultRelay INSTANCE = new PlayerResultRelay();

    public PlayerResultRelay() {
    }

    @Override
    public void accept(Object achieved) {
        try {
            EditorPlayerController.ignoreResult((Boolean) achieved);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
