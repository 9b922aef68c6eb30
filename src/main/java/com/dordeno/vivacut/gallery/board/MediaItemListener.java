/*
 * Delete listener for the adapter; it forwards the tapped position to the board's onItemRemoved,
 * which removes the item and refreshes the buttons.
 */
package com.dordeno.vivacut.gallery.board;

import com.dordeno.vivacut.gallery.board.adapter.MediaBoardAdapter;

class MediaItemListener implements MediaBoardAdapter.OnDeleteClickListener {
    private final MediaBoardView boardView;

    public MediaItemListener(MediaBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void onDeleteClick(int position) {
        boardView.onItemRemoved(position);
    }
}
