package com.dordeno.vivacut.app;

import android.app.Dialog;

import com.dordeno.vivacut.ui.dialog.agreement.DialogButtonListener;

import b.a.n;

/**
 * Forwards the positive button click, with the stored target, to AppServiceImpl.
 */
class DialogCallbackLambda3 implements DialogButtonListener {
    private final n target;

    public DialogCallbackLambda3(n target) {
        this.target = target;
    }

    @Override
    public void onClick(Dialog dialog) {
        AppServiceImpl.onDialogPositiveClick(target, dialog);
    }
}
