/*
 * Routes a click on the upgrade text to UpgradeDialog.onUpgradeClick.
 */
package com.dordeno.vivacut.app.dialog;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {

    private final UpgradeDialog dialog;

    public UpgradeClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onUpgradeClick(view);
    }
}
