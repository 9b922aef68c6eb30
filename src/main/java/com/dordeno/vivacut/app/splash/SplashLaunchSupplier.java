package com.dordeno.vivacut.app.splash;

/**
 * Lazy callback: onAgreementClickUnit runs only on invoke.
 */
class SplashLaunchSupplier implements d.f.a.a_2 {
    private final SplashActivity activity;

    public SplashLaunchSupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        return activity.onAgreementClickUnit();
    }
}
