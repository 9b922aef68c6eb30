/*
 * Passes each Boolean emitted by a stream to EditorEngineController.finishProjectInsert, so an
 * asynchronous result is delivered to the controller on the subscriber's thread.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class EngineToggleConsumer implements Consumer {

    private final EditorEngineController engineController;

    public EngineToggleConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object aBoolean) throws Exception {
        this.engineController.finishProjectInsert((Boolean) aBoolean);
    }

}
