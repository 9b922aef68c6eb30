/*
 * One shared touch listener whose onTouch returns true for each event, so touches end at the view
 * it is set on.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch on the gear rotation layout.
final class GearRotationTouchConsumer implements View.OnTouchListener {
    public static final GearRotationTouchConsumer INSTANCE = new GearRotationTouchConsumer();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true marks the event handled, so the view's own onTouchEvent is skipped.
        return true;
    }
}
