/*
 * Relays every engine edit event it receives to the presenter's onEngineEvent, so the presenter
 * can react to storyboard changes while registered as a listener.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

class PluginForwarder implements EditEventListener {
    private final AttributePresenter presenter;

    public PluginForwarder(AttributePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditEvent(EditOperation editOperation) {
        presenter.onEngineEvent(editOperation);
    }
}
