package com.dordeno.vivacut.editor.controller;

import b.a.u;
import b.a.w;

class EngineStringResultCallback implements w {

    private final EditorEngineController engineController;
    private final String value;

    public EngineStringResultCallback(EditorEngineController engineController, String value) {
        this.engineController = engineController;
        this.value = value;
    }

    /**
     * The string fixed at construction is passed together with the callback each time this runs.
     */
    @Override
    public void a(u callback) throws Exception {
        this.engineController.prepareProject(this.value, callback);
    }

}
