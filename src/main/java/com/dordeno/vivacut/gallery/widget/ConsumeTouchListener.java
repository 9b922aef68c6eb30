/*
 * Touch listener that swallows every touch by returning H5Fragment.consumeTouch, which always
 * returns true; the shared INSTANCE saves creating new listeners.
 */
package com.dordeno.vivacut.gallery.widget;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    public ConsumeTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return H5Fragment.consumeTouch(v, event);
    }
}
