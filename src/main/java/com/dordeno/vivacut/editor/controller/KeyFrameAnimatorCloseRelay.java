/*
 * Click listener that hands the clicked view to the hover controller's onKeyFrameAnimatorClose,
 * and keeps that controller referenced for as long as the view holds the listener.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class KeyFrameAnimatorCloseRelay implements View.OnClickListener {

    private final EditorHoverController hoverController;


    public KeyFrameAnimatorCloseRelay(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onClick(View v) {
        hoverController.onKeyFrameAnimatorClose(v);

    }
}
