/*
 * MaterialDialog positive-button callback that forwards the dialog and the pressed action to
 * WarningActivity.onDialogConfirmed, which opens the app store listing.
 */
package com.dordeno.vivacut.app.splash;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class WarningDialogCallback implements MaterialDialog.SingleButtonCallback {
    private final WarningActivity activity;

    public WarningDialogCallback(WarningActivity warningActivity) {
        this.activity = warningActivity;
    }

    @Override
    public void onClick(MaterialDialog it, DialogAction which) {
        this.activity.onDialogConfirmed(it, which);
    }
}
