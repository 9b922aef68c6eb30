/*
 * Throttled click listener for the next container. It casts the clicked object to a View and
 * forwards it to the board's onNextClick.
 */
package com.dordeno.vivacut.gallery.board;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class NextClickHandler implements ClickThrottle.ThrottledClickListener {
    private final MediaBoardView boardView;

    public NextClickHandler(MediaBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void onClick(Object v) {
        boardView.onNextClick((View) v);
    }
}
