/*
 * RxJava mapping step that turns each emitted Boolean into whatever createShareZip returns for the
 * captured engine service and that flag. A non-Boolean item fails the cast, and exceptions from
 * createShareZip propagate out of apply.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Function;
import com.dordeno.vivacut.editor.controller.service.EngineService;

class HoverResultMapper implements Function {

    private final EditorHoverController hoverController;


    public HoverResultMapper(EditorHoverController hoverController,
                      EngineService item) {
        this.hoverController = hoverController;
        this.engineService = item;
    }

    private final EngineService engineService;


    @Override
    public Object apply(Object o) throws Exception {
        return hoverController.createShareZip(engineService, (Boolean) o);
    }

}
