/*
 * Shared stateless touch listener that defers to PhotoActivity.blockTouchOps, which returns true
 * and so consumes every touch on the view.
 */
package com.dordeno.vivacut.gallery;

import android.view.MotionEvent;
import android.view.View;

class OpsTouchBlocker implements View.OnTouchListener {
    public static final OpsTouchBlocker INSTANCE = new OpsTouchBlocker();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return PhotoActivity.blockTouchOps(v, event);
    }
}
