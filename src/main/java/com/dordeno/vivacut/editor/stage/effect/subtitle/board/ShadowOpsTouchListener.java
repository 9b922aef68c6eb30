/*
 * Shared, stateless touch listener for the shadow panel. It consumes every event through
 * consumeShadowOpsTouch, so the touch is not passed to the views underneath.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.view.MotionEvent;
import android.view.View;

class ShadowOpsTouchListener implements View.OnTouchListener {
    public static final ShadowOpsTouchListener INSTANCE = new ShadowOpsTouchListener();

    public ShadowOpsTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return SubtitleBoardPresenter.consumeShadowOpsTouch(view, motionEvent);
    }
}
