/*
 * Stateless dialog button listener that sends the clicked dialog to the static
 * SplashActivity.onBaseAgreementDisagree; the shared INSTANCE can serve every caller.
 */
package com.dordeno.vivacut.app.splash;

import android.app.Dialog;

import com.dordeno.vivacut.ui.dialog.agreement.DialogButtonListener;

class SplashDialogHandler implements DialogButtonListener {
    public static final SplashDialogHandler INSTANCE = new SplashDialogHandler();

    public SplashDialogHandler() {
    }

    @Override
    public void onClick(Dialog it) {
        SplashActivity.onBaseAgreementDisagree(it);
    }
}
