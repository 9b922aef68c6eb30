/*
 * Forwards each engine edit event to handleEngineEvent on its owning collage stage, giving that
 * package-private method a listener the storyboard helper can call.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

class EngineEventListener implements EditEventListener {

    private final CollageEffectStage owner;

    public EngineEventListener(CollageEffectStage owner) {
        this.owner = owner;
    }

    @Override
    public void onEditEvent(EditOperation action) {
        owner.handleEngineEvent(action);
    }

}
