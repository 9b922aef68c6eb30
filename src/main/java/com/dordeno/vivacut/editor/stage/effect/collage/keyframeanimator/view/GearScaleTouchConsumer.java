/*
 * A touch listener that claims each touch it gets; it holds no state, so one shared INSTANCE
 * serves every view.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch on the gear scale layout.
final class GearScaleTouchConsumer implements View.OnTouchListener {
    public static final GearScaleTouchConsumer INSTANCE = new GearScaleTouchConsumer();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // True marks the event handled, so the view keeps getting the rest of the gesture and the
        // event does not go on to other handlers.
        return true;
    }
}
