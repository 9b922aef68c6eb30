/*
 * Routes every edit event it receives as an EditEventListener to the board controller's
 * handleStateChange, unchanged and on the thread that delivered it.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

class BoardEditEventRelay implements EditEventListener {

    private final EditorBoardController boardController;

    public BoardEditEventRelay(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onEditEvent(EditOperation event) {
        boardController.handleStateChange(event);
    }
}
