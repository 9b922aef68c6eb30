/*
 * Forwards every edit event it receives to PluginPresenter.dispatchOperation, which filters by
 * operation type; it holds the presenter it was built with.
 */
package com.dordeno.vivacut.editor.stage.plugin.presenter;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

class PluginPresenterListener implements EditEventListener {
    private final PluginPresenter presenter;

    public PluginPresenterListener(final PluginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditEvent(EditOperation editOperation) {
        presenter.dispatchOperation(editOperation);
    }
}
