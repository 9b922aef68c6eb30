/*
 * Listens for mode index changes and hands each new index to the board controller's
 * handleUndoRedo.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.observer.IndexListener;

class BoardModeRelay implements IndexListener {

    private final EditorBoardController boardController;

    public BoardModeRelay(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onIndexChanged(int index) {
        boardController.handleUndoRedo(index);
    }
}
