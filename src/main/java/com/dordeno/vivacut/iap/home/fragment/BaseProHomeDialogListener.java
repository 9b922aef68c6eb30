/*
 * Forwards MaterialDialog button clicks to BaseProHomeFragment's onOpenSyncSettings, passing the
 * dialog and the pressed action unchanged.
 */
package com.dordeno.vivacut.iap.home.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class BaseProHomeDialogListener implements MaterialDialog.SingleButtonCallback {

    private final BaseProHomeFragment fragment;

    public BaseProHomeDialogListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The fragment decides what each DialogAction means; this listener does no filtering of
        // its own.
        fragment.onOpenSyncSettings(dialog, which);
    }
}
