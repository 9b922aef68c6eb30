/*
 * Forwards a click on the right seek bar icon to the board, which moves the seek bar one step up.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.view.View;

class RightClickListener implements View.OnClickListener {

    private final OverlayBoardView board;

    public RightClickListener(OverlayBoardView boardView) {
        board = boardView;
    }

    @Override
    public void onClick(View v) {
        board.stepForward(v);
    }
}
