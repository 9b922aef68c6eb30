/*
 * Forwards each item from an RxJava stream to the board controller as the view to show the clip
 * hover for; items that are not Views fail the cast.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;
import android.view.View;

class BoardClickRelay implements Consumer {

    private final EditorBoardController boardController;

    public BoardClickRelay(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void accept(Object o) {
        boardController.showClipHover((View) o);
    }
}
