/*
 * Touch listener, kept as one shared instance, that reports every touch as handled so it goes no
 * further.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener consumeTouchListener = new ConsumeTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
