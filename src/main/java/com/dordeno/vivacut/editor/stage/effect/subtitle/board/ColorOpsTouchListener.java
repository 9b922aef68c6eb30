/*
 * Shared, stateless touch listener for the color panel. It consumes every touch through
 * consumeColorOpsTouch, so the touch does not pass through to the views below.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.view.MotionEvent;
import android.view.View;

class ColorOpsTouchListener implements View.OnTouchListener {
    public static final ColorOpsTouchListener INSTANCE = new ColorOpsTouchListener();

    public ColorOpsTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return SubtitleBoardPresenter.consumeColorOpsTouch(view, motionEvent);
    }
}
