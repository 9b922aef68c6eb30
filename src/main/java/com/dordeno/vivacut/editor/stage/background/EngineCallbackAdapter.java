/*
 * This is the observer the presenter registers on the clip model. Each edit event is passed
 * unchanged to onEngineEvent, which keeps only background commands.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;

class EngineCallbackAdapter implements ClipEvent {
    private final BackGroundPresenter presenter;

    public EngineCallbackAdapter(BackGroundPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditEvent(EditOperation command) {
        presenter.onEngineEvent(command);
    }
}
