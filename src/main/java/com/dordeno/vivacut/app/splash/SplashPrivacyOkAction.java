/*
 * Agreement dialog click listener whose click calls onPrivacyDisagree on the captured activity, so
 * it takes the disagree path.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

class SplashPrivacyOkAction implements AgreementDialog.OnAgreementClickListener {
    private final SplashActivity activity;

    public SplashPrivacyOkAction(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick() {
        this.activity.onPrivacyDisagree();
    }
}
