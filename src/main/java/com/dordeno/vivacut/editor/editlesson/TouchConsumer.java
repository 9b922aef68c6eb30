/*
 * A single shared touch listener that marks every touch as consumed by delegating to
 * EditLessonFragment.consumeTouch.
 */
package com.dordeno.vivacut.editor.editlesson;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {

    public static final TouchConsumer instance = new TouchConsumer();

    public TouchConsumer() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return EditLessonFragment.consumeTouch(v, event);
    }

}
