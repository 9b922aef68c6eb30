/*
 * Agreement dialog click listener whose click calls openPrivacyPage on the captured activity, so
 * it opens the privacy page.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

class SplashUserAgreementAction implements AgreementDialog.OnAgreementClickListener {
    private final SplashActivity activity;

    public SplashUserAgreementAction(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick() {
        this.activity.openPrivacyPage();
    }
}
