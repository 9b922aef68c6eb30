/*
 * Adapts an IapRouter pro-intro result to the hover view callback, forwarding the boolean
 * unchanged to onExportProChanged.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

class ExportProChangedRelay implements IapRouter.ProIntroListener {


    private final EditorHoverController.HoverViewCallback callback;


    public ExportProChangedRelay(EditorHoverController.HoverViewCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResult(boolean result) {
        callback.onExportProChanged(result);
    }
}
