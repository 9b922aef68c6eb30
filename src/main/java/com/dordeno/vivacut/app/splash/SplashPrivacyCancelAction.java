/*
 * Agreement dialog click listener that calls onPrivacyAgree on the activity given at construction,
 * so a click takes the agree path.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

class SplashPrivacyCancelAction implements AgreementDialog.OnAgreementClickListener {
    private final SplashActivity activity;

    public SplashPrivacyCancelAction(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick() {
        this.activity.onPrivacyAgree();
    }
}
