/*
 * Hands every drag event on the view to EditorBoardController.handleDrop and returns its result,
 * which tells Android whether to keep delivering events for this drag.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.DragEvent;
import android.view.View;

class BoardDragListener implements View.OnDragListener {

    private final EditorBoardController boardController;

    public BoardDragListener(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return this.boardController.handleDrop(v, event);
    }

}
