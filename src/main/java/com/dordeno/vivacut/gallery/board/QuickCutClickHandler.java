/*
 * Throttled click listener for the quick-cut container. It casts the clicked object to a View and
 * forwards it to the board's onQuickCutClick.
 */
package com.dordeno.vivacut.gallery.board;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class QuickCutClickHandler implements ClickThrottle.ThrottledClickListener {
    private final MediaBoardView boardView;

    public QuickCutClickHandler(MediaBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void onClick(Object v) {
        boardView.onQuickCutClick((View) v);
    }
}
