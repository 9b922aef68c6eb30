/*
 * Passes the seek bar's seek-over notification (values and tracking-stop flag) to the board, which
 * turns a tracking stop into a state 2 report.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class OverlayProgressListener implements CustomSeekbarPop.SeekOverListener {

    private final OverlayBoardView board;

    public OverlayProgressListener(OverlayBoardView boardView) {
        board = boardView;
    }

    @Override
    public void onSeekOver(float progress, float oldProgress, boolean isTrackingStop) {
        board.onSeekChanged(progress, oldProgress, isTrackingStop);
    }
}
