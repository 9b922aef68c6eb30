/*
 * Agreement dialog click listener that, on each click, calls the captured activity's
 * openAgreementPage.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

class SplashTermsAction implements AgreementDialog.OnAgreementClickListener {
    private final SplashActivity activity;

    public SplashTermsAction(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick() {
        this.activity.openAgreementPage();
    }
}
