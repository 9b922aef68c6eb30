/*
 * Shared, stateless touch listener for the font panel. It returns true for every event through
 * consumeFontOpsTouch, so touches never reach the views beneath the panel.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.view.MotionEvent;
import android.view.View;

class FontOpsTouchListener implements View.OnTouchListener {
    public static final FontOpsTouchListener INSTANCE = new FontOpsTouchListener();

    public FontOpsTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return SubtitleBoardPresenter.consumeFontOpsTouch(view, motionEvent);
    }
}
