/*
 * Casts each emitted item to String and opens it through EditorEngineController.openProject; a
 * non-String item throws ClassCastException inside accept.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class EngineTextConsumer implements Consumer {

    private final EditorEngineController engineController;

    public EngineTextConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object s) throws Exception {
        this.engineController.openProject((String) s);
    }

}
