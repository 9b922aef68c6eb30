/*
 * Passes each clip edit operation straight to the board controller's applyPopOperate, so a small
 * listener object can be registered in place of the controller itself.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;

class BoardClipEventRelay implements ClipEvent {

    private final EditorBoardController boardController;

    public BoardClipEventRelay(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onEditEvent(EditOperation event) {
        boardController.applyPopOperate(event);
    }
}
