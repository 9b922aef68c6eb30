package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog2;

/**
 * Stateless, hence one INSTANCE; the click goes to a static handler.
 */
class SplashPolicyAgreeCallback implements AgreementDialog2.ActionListener {
    public static final SplashPolicyAgreeCallback INSTANCE = new SplashPolicyAgreeCallback();

    public SplashPolicyAgreeCallback() {
    }

    @Override
    public void onClick() {
        SplashActivity$2.onPolicyAgreeClick();
    }
}
