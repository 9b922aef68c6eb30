/*
 * Click listener that forwards the clicked view to the hover controller's onMaskSkipClick, the
 * same handler MaskSkipClickRelay calls, so both clicks lead to the same handling.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class MaskTipClickRelay implements View.OnClickListener {

    private final EditorHoverController hoverController;


    public MaskTipClickRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onClick(View v) {
        hoverController.onMaskSkipClick(v);

    }
}
