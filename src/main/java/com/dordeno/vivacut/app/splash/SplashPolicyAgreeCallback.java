package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog2;

/**
 * The update dialog's interrupt (disagree) button; the click goes to the observer that showed it.
 */
class SplashPolicyAgreeCallback implements AgreementDialog2.ActionListener {
    private final SplashActivity.PolicyUpdateObserver target;

    public SplashPolicyAgreeCallback(SplashActivity.PolicyUpdateObserver splashActivity$2) {
        this.target = splashActivity$2;
    }

    @Override
    public void onClick() {
        this.target.onPolicyDisagree();
    }
}
