/*
 * Feature-check callback that forwards the boolean result unchanged to the hover controller's
 * updateVipButton.
 */
package com.dordeno.vivacut.editor.controller;

class VipButtonRelay implements EditorHoverController.FeatureCheckCallback {


    private final EditorHoverController hoverController;


    public VipButtonRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }


    @Override
    public void onCheckResult(boolean result) {
        hoverController.updateVipButton(result);
    }
}
