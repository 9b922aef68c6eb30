package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog2;

/**
 * Keeps the long given at construction and hands it to onPolicyAcceptOverride on every click.
 */
class SplashPolicyRejectCallback implements AgreementDialog2.ActionListener {
    private final SplashActivity.PolicyUpdateObserver target;
    private final long version;

    public SplashPolicyRejectCallback(SplashActivity.PolicyUpdateObserver observer, long version) {
        this.target = observer;
        this.version = version;
    }

    @Override
    public void onClick() {
        this.target.onPolicyAcceptOverride(this.version);
    }
}
