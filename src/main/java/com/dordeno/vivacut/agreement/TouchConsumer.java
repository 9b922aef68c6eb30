/*
 * Shared touch listener that consumes every event by delegating to H5DialogFragment.consumeTouch.
 */
package com.dordeno.vivacut.agreement;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {

    public static final TouchConsumer INSTANCE = new TouchConsumer();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return H5DialogFragment.consumeTouch(v, event);
    }
}
