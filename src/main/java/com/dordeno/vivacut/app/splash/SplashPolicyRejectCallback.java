package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog2;

/**
 * Keeps the long given at construction and hands it to onPolicyRejectClick on every click.
 */
class SplashPolicyRejectCallback implements AgreementDialog2.ActionListener {
    private final SplashActivity.PolicyUpdateObserver target;
    private final long value;

    public SplashPolicyRejectCallback(SplashActivity.PolicyUpdateObserver splashActivity$2, long j) {
        this.target = splashActivity$2;
        this.value = j;
    }

    @Override
    public void onClick() {
        this.target.onPolicyAcceptOverride(this.value);
    }
}
