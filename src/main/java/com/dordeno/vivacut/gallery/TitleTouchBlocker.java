/*
 * Shared stateless touch listener that defers to PhotoActivity.blockTouchTitle, which returns
 * true, so each touch on the view is consumed.
 */
package com.dordeno.vivacut.gallery;

import android.view.MotionEvent;
import android.view.View;

class TitleTouchBlocker implements View.OnTouchListener {
    public static final TitleTouchBlocker INSTANCE = new TitleTouchBlocker();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return PhotoActivity.blockTouchTitle(v, event);
    }
}
