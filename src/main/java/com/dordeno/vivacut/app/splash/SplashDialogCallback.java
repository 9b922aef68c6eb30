package com.dordeno.vivacut.app.splash;

import android.app.Dialog;

import com.dordeno.vivacut.ui.dialog.agreement.CheckBoxItem;
import com.dordeno.vivacut.ui.dialog.agreement.DialogButtonListener;

/**
 * Captures the flag and both checkbox item references when the dialog is set up. On click it
 * passes them, with the clicked dialog, to onAgreementConfirm.
 */
class SplashDialogCallback implements DialogButtonListener {
    private final CheckBoxItem firstListener;
    private final SplashActivity activity;
    private final boolean enabled;
    private final CheckBoxItem secondListener;

    public SplashDialogCallback(SplashActivity splashActivity, boolean z, CheckBoxItem checkBoxItem, CheckBoxItem checkBoxItem2) {
        this.activity = splashActivity;
        this.enabled = z;
        this.firstListener = checkBoxItem;
        this.secondListener = checkBoxItem2;
    }

    @Override
    public void onClick(Dialog it) {
        this.activity.onAgreementConfirm(this.enabled, this.firstListener, this.secondListener, it);
    }
}
