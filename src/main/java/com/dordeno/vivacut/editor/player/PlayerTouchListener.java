/*
 * Forwards touch events on the view it is set on to EditorPlayerView.onPreviewTouch; the returned
 * boolean tells Android whether the event was consumed.
 */
package com.dordeno.vivacut.editor.player;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
    private final EditorPlayerView playerView;

    public PlayerTouchListener(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return playerView.onPreviewTouch(view, motionEvent);
    }
}
