/*
 * Passes the seek bar's end-of-seek callback, with its low and high values and fromUser flag,
 * unchanged to MusicVolumeBoard.onRangeChanged, which filters on fromUser.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class RangeSeekListener implements CustomSeekbarPop.SeekOverListener {

    private final MusicVolumeBoard board;

    public RangeSeekListener(MusicVolumeBoard board) {
        this.board = board;
    }

    @Override
    public void onSeekOver(float low, float high, boolean fromUser) {
        board.onRangeChanged(low, high, fromUser);
    }
}
