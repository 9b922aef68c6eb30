/*
 * Forwards the clicked view to EditorHoverController.onZoomTipClick, so the click handling stays
 * inside the controller rather than in the listener.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class HoverClickListener implements View.OnClickListener {

    private final EditorHoverController hoverController;

    public HoverClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onClick(View v) {
        this.hoverController.onZoomTipClick(v);
    }

}
