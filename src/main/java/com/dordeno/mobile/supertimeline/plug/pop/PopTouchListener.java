/*
 * Forwards every touch event on its view to PopPlugView2.handleTouch, whose return value decides
 * whether the event is consumed.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.view.MotionEvent;
import android.view.View;

class PopTouchListener implements View.OnTouchListener {
    private final PopPlugView2 owner;

    public PopTouchListener(PopPlugView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return owner.handleTouch(view, motionEvent);
    }
}
