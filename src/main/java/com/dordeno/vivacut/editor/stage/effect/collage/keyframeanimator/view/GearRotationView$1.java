package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch on the gear rotation layout.
final class GearRotationView$1 implements View.OnTouchListener {
    public static final GearRotationView$1 INSTANCE = new GearRotationView$1();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
