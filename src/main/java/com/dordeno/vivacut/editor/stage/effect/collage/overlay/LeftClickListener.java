/*
 * Forwards a click on the left seek bar icon to the board, which moves the seek bar one step down.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.view.View;

class LeftClickListener implements View.OnClickListener {

    private final OverlayBoardView board;

    public LeftClickListener(OverlayBoardView boardView) {
        board = boardView;
    }

    @Override
    public void onClick(View v) {
        board.stepBackward(v);
    }
}
