/*
 * Feature-check callback that forwards the boolean result unchanged to the hover controller's
 * updateVipHover.
 */
package com.dordeno.vivacut.editor.controller;

class VipHoverRelay implements EditorHoverController.FeatureCheckCallback {


    private final EditorHoverController hoverController;


    public VipHoverRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }


    @Override
    public void onCheckResult(boolean result) {
        hoverController.updateVipHover(result);
    }
}
