/*
 * Bridges the storyboard helper's EditEventListener callback to GroupFilterPresenter, passing
 * every edit operation to its onEngineEvent; the presenter's release removes it again.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.event.EditEventListener;

class GroupFilterListener implements EditEventListener {

    private final GroupFilterPresenter presenter;

    public GroupFilterListener(GroupFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditEvent(EditOperation editOperation) {
        presenter.onEngineEvent(editOperation);
    }
}
