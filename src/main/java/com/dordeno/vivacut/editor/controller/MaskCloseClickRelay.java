/*
 * Click listener that forwards the clicked view to the hover controller's onMaskCloseClick,
 * keeping the controller referenced while the listener is attached.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class MaskCloseClickRelay implements View.OnClickListener {

    private final EditorHoverController hoverController;


    public MaskCloseClickRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onClick(View v) {
        hoverController.onMaskCloseClick(v);

    }
}
