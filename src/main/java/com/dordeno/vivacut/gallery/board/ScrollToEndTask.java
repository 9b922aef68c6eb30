/*
 * Runnable the board posts after adding media; when run, it scrolls the board to its last item.
 */
package com.dordeno.vivacut.gallery.board;

class ScrollToEndTask implements Runnable {
    private final MediaBoardView boardView;

    public ScrollToEndTask(MediaBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void run() {
        boardView.scrollToEnd();
    }
}
