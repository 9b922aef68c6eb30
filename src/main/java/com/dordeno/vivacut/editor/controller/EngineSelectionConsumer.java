/*
 * Takes each Boolean emitted by a stream and passes it to EditorEngineController.scanProjects, so
 * the controller reacts to every emitted flag.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class EngineSelectionConsumer implements Consumer {

    private final EditorEngineController engineController;

    public EngineSelectionConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object aBoolean) throws Exception {
        this.engineController.scanProjects((Boolean) aBoolean);
    }

}
