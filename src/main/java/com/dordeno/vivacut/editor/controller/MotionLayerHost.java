/*
 * Editor host contract that also exposes a bottom RelativeLayout and the MotionLayout of the
 * motion layer.
 */
package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;

public interface MotionLayerHost extends com.dordeno.vivacut.editor.controller.base.EditorHost {

    RelativeLayout getMotionBottomContainer();

    MotionLayout getMotionLayout();
}
