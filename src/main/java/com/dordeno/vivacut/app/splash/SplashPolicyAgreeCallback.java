package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog2;

/**
 * The update dialog's interrupt (disagree) button; the click goes to the observer that showed it.
 */
class SplashPolicyAgreeCallback implements AgreementDialog2.ActionListener {
    private final SplashActivity.PolicyUpdateObserver target;

    public SplashPolicyAgreeCallback(SplashActivity.PolicyUpdateObserver observer) {
        this.target = observer;
    }

    @Override
    public void onClick() {
        this.target.onPolicyDisagree();
    }
}
