/*
 * Touch listener that consumes every event by delegating to AdjustStage.consumeTouch; it has no
 * fields, so the one shared instance serves any view.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener{
    public static final ConsumeTouchListener instance = new ConsumeTouchListener();

    public ConsumeTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return AdjustStage.consumeTouch(v,event);
    }
}
