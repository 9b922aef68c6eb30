/*
 * Dialog button callback for the disagree button that passes the stored emitter and the clicked
 * dialog to AppServiceImpl.onPrivacyDisagreed.
 */
package com.dordeno.vivacut.app;

import android.app.Dialog;

import com.dordeno.vivacut.ui.dialog.agreement.DialogButtonListener;

import io.reactivex.ObservableEmitter;

class PrivacyDisagreeListener implements DialogButtonListener {
    /**
     * Fixed for this listener's lifetime, so every click reports to the same emitter.
     */
    private final ObservableEmitter target;

    public PrivacyDisagreeListener(ObservableEmitter target) {
        this.target = target;
    }

    @Override
    public void onClick(Dialog dialog) {
        AppServiceImpl.onPrivacyDisagreed(target, dialog);
    }
}
