/*
 * Adapts StageListener to the ClipEvent observer interface: each onEditEvent is passed unchanged
 * to its onEngineEvent.
 */
package com.dordeno.vivacut.editor.stage.playback;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;

class EventForwarder implements ClipEvent {
    private final StageListener stageListener;

    public EventForwarder(StageListener stageListener) {
        this.stageListener = stageListener;
    }

    @Override
    public void onEditEvent(EditOperation editOperation) {
        stageListener.onEngineEvent(editOperation);
    }

}
