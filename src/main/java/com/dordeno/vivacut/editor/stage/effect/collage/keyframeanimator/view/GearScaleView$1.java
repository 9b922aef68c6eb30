package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch on the gear scale layout.
final class GearScaleView$1 implements View.OnTouchListener {
    public static final GearScaleView$1 INSTANCE = new GearScaleView$1();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
