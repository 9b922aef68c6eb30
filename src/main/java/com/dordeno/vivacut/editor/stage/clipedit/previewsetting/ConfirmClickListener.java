/*
 * Forwards a click on the panel's confirm button to PresettingPanel.onConfirmClick and passes the
 * clicked view through unchanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    private final PresettingPanel panel;


    public ConfirmClickListener(PresettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.onConfirmClick(v);
    }
}
