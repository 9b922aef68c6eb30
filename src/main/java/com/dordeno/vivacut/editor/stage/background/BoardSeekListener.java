/*
 * Passes each live value change and its fromUser flag to the board view's onBlurProgressChanged.
 * The start of tracking is ignored, so only value changes reach the view.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class BoardSeekListener implements CustomSeekbarPop.ProgressChangedListener {
    private final BackgroundBoardView boardView;

    public BoardSeekListener(BackgroundBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void onTrackingStarted(float value) {
        //不处理
    }

    @Override
    public void onValueChanged(float value, boolean fromUser) {
        boardView.onBlurProgressChanged(value, fromUser);
    }
}
