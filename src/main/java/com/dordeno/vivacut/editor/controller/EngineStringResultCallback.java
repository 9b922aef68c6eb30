/*
 * Single source that defers prepareProjectAsync until subscription, giving it the captured string
 * and the SingleEmitter. The Single succeeds or fails only when the controller signals that
 * emitter.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class EngineStringResultCallback implements SingleOnSubscribe {

    private final EditorEngineController engineController;
    private final String value;

    public EngineStringResultCallback(EditorEngineController engineController, String value) {
        this.engineController = engineController;
        this.value = value;
    }

    @Override
    public void subscribe(SingleEmitter callback) throws Exception {
        this.engineController.prepareProjectAsync(this.value, callback);
    }

}
