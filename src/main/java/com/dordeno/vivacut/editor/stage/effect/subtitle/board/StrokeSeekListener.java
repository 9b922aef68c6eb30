/*
 * Passes the stroke seek bar's end-of-seek event to onStrokeSeekChanged. That method sends the
 * truncated progress to the host and ignores the max and flag arguments.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class StrokeSeekListener implements CustomSeekbarPop.SeekOverListener {
    private final SubtitleBoardPresenter presenter;

    public StrokeSeekListener(SubtitleBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSeekOver(float progress, float max, boolean reported) {
        presenter.onStrokeSeekChanged(progress, max, reported);
    }
}
