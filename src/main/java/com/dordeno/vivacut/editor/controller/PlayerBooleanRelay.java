/*
 * Stateless RxJava consumer, shared through INSTANCE, that passes each emitted Boolean to
 * EditorPlayerController.ignoreBoolean. Anything that call throws escapes unwrapped, even though
 * accept here declares no checked exceptions.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class PlayerBooleanRelay implements Consumer {

    public static final PlayerBooleanRelay INSTANCE = new PlayerBooleanRelay();

    public PlayerBooleanRelay() {
    }

    @Override
    public void accept(Object o) {
        try {
            EditorPlayerController.ignoreBoolean((Boolean) o);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
