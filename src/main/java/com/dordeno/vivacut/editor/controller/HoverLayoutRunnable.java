/*
 * Freezes an x, y point and a layout-params object so that the hover controller's positionMaskTips
 * can later be run as a Runnable with those values. The params object is held by reference, so
 * changes made to it before run are seen.
 */
package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

class HoverLayoutRunnable implements Runnable {

    private final EditorHoverController hoverController;
    private final float x;
    private final float y;
    private final RelativeLayout.LayoutParams layoutParams;


    public HoverLayoutRunnable(EditorHoverController hoverController,
                        float x,
                        float y,
                        RelativeLayout.LayoutParams layoutParams) {
        this.hoverController = hoverController;
        this.x = x;
        this.y = y;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {
        hoverController.positionMaskTips(x, y, layoutParams);
    }
}
