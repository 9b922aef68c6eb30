/*
 * Shared consumer without state that casts each emitted value to Boolean for
 * EditorPlayerController.ignoreFlag. Failures from that call, checked or unchecked, are rethrown
 * as the same Throwable rather than wrapped.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class PlayerFlagRelay implements Consumer {

    public static final PlayerFlagRelay INSTANCE = new PlayerFlagRelay();

    public PlayerFlagRelay() {
    }

    @Override
    public void accept(Object o) {
        try {
            EditorPlayerController.ignoreFlag((Boolean) o);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
