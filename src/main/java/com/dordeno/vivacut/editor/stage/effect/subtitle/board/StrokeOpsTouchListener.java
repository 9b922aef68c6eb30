/*
 * Shared, stateless touch listener for the stroke panel. It consumes every event through
 * consumeStrokeOpsTouch, so the touch is not passed to the views underneath.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.view.MotionEvent;
import android.view.View;

class StrokeOpsTouchListener implements View.OnTouchListener {
    public static final StrokeOpsTouchListener INSTANCE = new StrokeOpsTouchListener();

    public StrokeOpsTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return SubtitleBoardPresenter.consumeStrokeOpsTouch(view, motionEvent);
    }
}
