/*
 * Bridges the clip model's ClipEvent callback to ClipFilterPresenter, passing every edit operation
 * to its onEngineEvent; the presenter's release removes this listener again.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;

class ClipFilterListener implements ClipEvent {

    private final ClipFilterPresenter presenter;

    public ClipFilterListener(ClipFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditEvent(EditOperation editOperation) {
        presenter.onEngineEvent(editOperation);
    }
}
