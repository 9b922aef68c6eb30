/*
 * Observable source that stores each subscriber's emitter in the EditorEngineController through
 * setProjectLoadEmitter.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class EngineResultObserver implements ObservableOnSubscribe {

    private final EditorEngineController engineController;

    public EngineResultObserver(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        // Nothing is emitted here; the stream produces values only when the controller uses the
        // stored emitter.
        this.engineController.setProjectLoadEmitter(emitter);
    }

}
