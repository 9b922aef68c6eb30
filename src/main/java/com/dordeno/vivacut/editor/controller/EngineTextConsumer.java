package com.dordeno.vivacut.editor.controller;

import b.a.e.e_2;

class EngineTextConsumer implements e_2 {

    private final EditorEngineController engineController;

    public EngineTextConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    /**
     * A non-String value throws ClassCastException before onProjectPrepared is reached.
     */
    @Override
    public void accept(Object s) throws Exception {
        this.engineController.onProjectPrepared((String) s);
    }

}
