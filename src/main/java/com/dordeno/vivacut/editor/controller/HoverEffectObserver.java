/*
 * Adapts ClipEvent for the hover controller: each EditOperation it receives goes to
 * EditorHoverController.onEngineStateChange, so the hover controller reacts to every edit reported
 * through this observer.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;

/*package*/ class HoverEffectObserver implements ClipEvent {

    private final EditorHoverController hoverController;

    public HoverEffectObserver(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onEditEvent(EditOperation operation) {
        this.hoverController.onEngineStateChange(operation);
    }

}
