package com.dordeno.vivacut.editor.controller;

import b.a.e.e_2;

class EngineSelectionConsumer implements e_2 {

    private final EditorEngineController engineController;

    public EngineSelectionConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    /**
     * A non-Boolean value throws ClassCastException before onScanResult is reached.
     */
    @Override
    public void accept(Object aBoolean) throws Exception {
        this.engineController.onScanResult((Boolean) aBoolean);
    }

}
