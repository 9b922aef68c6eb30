/*
 * Adapts a stage to the engine's clip event observer, forwarding each edit operation unchanged to
 * the stage's dispatchEngineEvent, which handles each command type.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;

class ClipEditEventForwarder implements ClipEvent {
    private final ClipEditBaseStage stage;

    public ClipEditEventForwarder(ClipEditBaseStage stage) {
        this.stage = stage;
    }

    @Override
    public void onEditEvent(EditOperation editOperation) {
        stage.dispatchEngineEvent(editOperation);
    }
}
