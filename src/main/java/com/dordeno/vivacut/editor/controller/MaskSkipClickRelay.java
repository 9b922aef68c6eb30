/*
 * Click listener that forwards the clicked view to the hover controller's onMaskSkipClick, keeping
 * the controller referenced while the listener is attached.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class MaskSkipClickRelay implements View.OnClickListener {

    private final EditorHoverController hoverController;


    public MaskSkipClickRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onClick(View v) {
        hoverController.onMaskSkipClick(v);

    }
}
