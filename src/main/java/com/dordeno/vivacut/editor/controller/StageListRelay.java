package com.dordeno.vivacut.editor.controller;

import java.util.List;

/**
 * Holds the input list and passes it, with the emitter, to the static file-list emitter.
 */
class StageListRelay implements b.a.o {

    private final List inputData;

    public StageListRelay(List inputData) {
        this.inputData = inputData;
    }

    @Override
    public void a(b.a.n emitter) {
        EditorStageController.emitFileList(inputData, emitter);
    }
}
