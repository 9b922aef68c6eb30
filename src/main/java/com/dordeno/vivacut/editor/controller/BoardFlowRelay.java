/*
 * Acts as the source of an RxJava Observable: on each subscription it hands that subscription's
 * emitter to the board controller through setDragSubject, and anything that call throws is
 * rethrown unwrapped.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

class BoardFlowRelay implements ObservableOnSubscribe {

    private final EditorBoardController boardController;

    public BoardFlowRelay(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            boardController.setDragSubject(emitter);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the given Throwable itself is thrown, checked or
        // not; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
