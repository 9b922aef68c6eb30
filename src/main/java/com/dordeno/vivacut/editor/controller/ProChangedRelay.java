/*
 * Adapts an IapRouter pro-intro result to the hover view callback by forwarding the boolean to
 * onProChanged; ExportProChangedRelay does the same for onExportProChanged.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

class ProChangedRelay implements IapRouter.ProIntroListener {


    private final EditorHoverController.HoverViewCallback callback;


    public ProChangedRelay(EditorHoverController.HoverViewCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResult(boolean result) {
        callback.onProChanged(result);
    }
}
