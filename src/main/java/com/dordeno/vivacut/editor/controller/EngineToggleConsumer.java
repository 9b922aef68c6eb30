package com.dordeno.vivacut.editor.controller;

import b.a.e.e_2;

class EngineToggleConsumer implements e_2 {

    private final EditorEngineController engineController;

    public EngineToggleConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    /**
     * A non-Boolean value throws ClassCastException before onProjectDataLoaded is reached.
     */
    @Override
    public void accept(Object aBoolean) throws Exception {
        this.engineController.onProjectDataLoaded((Boolean) aBoolean);
    }

}
