package com.dordeno.vivacut.editor.controller;

import b.a.n;
import b.a.o;

class EngineResultObserver implements o {

    private final EditorEngineController engineController;

    public EngineResultObserver(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    /**
     * The emitter is passed on unchanged, and this class emits nothing itself.
     */
    @Override
    public void a(n emitter) throws Exception {
        this.engineController.emitScanResult(emitter);
    }

}
