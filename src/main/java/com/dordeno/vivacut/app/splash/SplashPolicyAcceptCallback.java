package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog2;

/**
 * Keeps the long given at construction and hands it to onPolicyAgree on every click.
 */
class SplashPolicyAcceptCallback implements AgreementDialog2.ActionListener {
    private final SplashActivity.PolicyUpdateObserver target;
    private final long version;

    public SplashPolicyAcceptCallback(SplashActivity.PolicyUpdateObserver observer, long version) {
        this.target = observer;
        this.version = version;
    }

    @Override
    public void onClick() {
        this.target.onPolicyAgree(this.version);
    }
}
