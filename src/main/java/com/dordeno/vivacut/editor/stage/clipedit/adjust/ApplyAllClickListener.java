/*
 * Forwards clicks on the apply-all button to the AdjustStage it was created with, which then asks
 * its host to refresh.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.view.View;

class ApplyAllClickListener implements View.OnClickListener {
    private final AdjustStage stage;

    public ApplyAllClickListener(AdjustStage stage) {
        super();
        this.stage = stage;
    }

    @Override
    public void onClick(View v) {
        stage.onApplyAllClicked(v);
    }
}
