/*
 * Passes the seek bar's seek-over callback, with its value, min and fromUser arguments unchanged,
 * to the board view's blur handler onBlurSeekStop.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class BoardRangeEndListener implements CustomSeekbarPop.SeekOverListener {
    private final BackgroundBoardView boardView;

    public BoardRangeEndListener(BackgroundBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void onSeekOver(float value, float min, boolean fromUser) {
        boardView.onBlurSeekStop(value, min, fromUser);
    }
}
