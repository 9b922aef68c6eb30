/*
 * Button listener for the agreement dialog that holds a flag and two checkbox items fixed at
 * construction. On click it passes them, with the clicked dialog, to
 * SplashActivity.onAgreementConfirm.
 */
package com.dordeno.vivacut.app.splash;

import android.app.Dialog;

import com.dordeno.vivacut.ui.dialog.agreement.CheckBoxItem;
import com.dordeno.vivacut.ui.dialog.agreement.DialogButtonListener;

class SplashDialogCallback implements DialogButtonListener {
    private final CheckBoxItem firstCheckBox;
    private final SplashActivity activity;
    private final boolean userHasCheckbox;
    private final CheckBoxItem secondCheckBox;

    public SplashDialogCallback(SplashActivity splashActivity, boolean userHasCheckbox, CheckBoxItem firstCheckBox, CheckBoxItem secondCheckBox) {
        this.activity = splashActivity;
        this.userHasCheckbox = userHasCheckbox;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(Dialog it) {
        // The argument order must match onAgreementConfirm: flag, first item, second item, then
        // the dialog.
        this.activity.onAgreementConfirm(this.userHasCheckbox, this.firstCheckBox, this.secondCheckBox, it);
    }
}
