/*
 * Ties one floating timeline view to the board controller: when that float reports an add click,
 * the controller receives, through emitFloatSelected, the same float this relay was built with.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.mobile.supertimeline.view.SuperTimeLineFloat;

class BoardTimelineRelay implements SuperTimeLineFloat.FloatClickListener {

    private final EditorBoardController boardController;
    private final SuperTimeLineFloat timeLineFloat;

    public BoardTimelineRelay(EditorBoardController boardController, SuperTimeLineFloat timeLineFloat) {
        this.boardController = boardController;
        this.timeLineFloat = timeLineFloat;
    }

    @Override
    public void onAddClick() {
        boardController.emitFloatSelected(timeLineFloat);
    }
}
