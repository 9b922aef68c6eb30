/*
 * Forwards each click on the view to the SelectListener's onGuideClick, passing along the clicked
 * view so the listener can tell which view fired.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class BoardClickListener implements View.OnClickListener {

    private final EditorBoardController.SelectListener listener;

    public BoardClickListener(EditorBoardController.SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.onGuideClick(v);
    }

}
