/*
 * Feature-check callback that forwards the boolean result unchanged to the hover controller's
 * updateVipType.
 */
package com.dordeno.vivacut.editor.controller;

class VipTypeRelay implements EditorHoverController.FeatureCheckCallback {


    private final EditorHoverController hoverController;


    public VipTypeRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }


    @Override
    public void onCheckResult(boolean result) {
        hoverController.updateVipType(result);
    }
}
