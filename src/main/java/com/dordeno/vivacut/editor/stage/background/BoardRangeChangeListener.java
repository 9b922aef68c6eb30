/*
 * Passes the seek bar's seek-over callback, with its value, min and fromUser arguments unchanged,
 * to the board view's angle handler onAngleSeekStop.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class BoardRangeChangeListener implements CustomSeekbarPop.SeekOverListener {
    private final BackgroundBoardView boardView;

    public BoardRangeChangeListener(BackgroundBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void onSeekOver(float value, float min, boolean fromUser) {
        boardView.onAngleSeekStop(value, min, fromUser);
    }

}
