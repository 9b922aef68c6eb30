package com.dordeno.vivacut.app.splash;

/**
 * Lazy callback: onAgreementClickObject runs only on invoke.
 */
class SplashAgreementClickSupplier implements d.f.a.a_2 {
    private final SplashActivity activity;

    public SplashAgreementClickSupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        return this.activity.onAgreementClickObject();
    }
}
