/*
 * Relays every clip edit event reported by the clip API to the transition presenter, so the
 * presenter can be registered as a clip observer.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;

class TransitionEventForwarder implements ClipEvent {
    private final TransitionPresenter presenter;

    public TransitionEventForwarder(TransitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditEvent(EditOperation op) {
        presenter.onEngineEvent(op);
    }
}
