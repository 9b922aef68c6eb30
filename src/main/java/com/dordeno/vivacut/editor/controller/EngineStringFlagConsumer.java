/*
 * Binds a string captured at construction to each Boolean a stream emits and calls registerProject
 * with both, so the string need not travel through the stream.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class EngineStringFlagConsumer implements Consumer {

    private final EditorEngineController engineController;
    private final String value;

    public EngineStringFlagConsumer(EditorEngineController engineController, String value) {
        this.engineController = engineController;
        this.value = value;
    }

    @Override
    public void accept(Object aBoolean) throws Exception {
        this.engineController.registerProject(this.value, (Boolean) aBoolean);
    }

}
