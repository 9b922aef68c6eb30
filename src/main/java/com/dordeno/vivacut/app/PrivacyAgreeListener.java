/*
 * Dialog button callback that passes the emitter captured at construction, with the clicked
 * dialog, to AppServiceImpl.onPrivacyAgreed.
 */
package com.dordeno.vivacut.app;

import android.app.Dialog;

import com.dordeno.vivacut.ui.dialog.agreement.DialogButtonListener;

import io.reactivex.ObservableEmitter;

class PrivacyAgreeListener implements DialogButtonListener {
    /**
     * Fixed for this listener's lifetime, so every click reports to the same emitter.
     */
    private final ObservableEmitter target;

    public PrivacyAgreeListener(ObservableEmitter target) {
        this.target = target;
    }

    @Override
    public void onClick(Dialog dialog) {
        AppServiceImpl.onPrivacyAgreed(target, dialog);
    }
}
