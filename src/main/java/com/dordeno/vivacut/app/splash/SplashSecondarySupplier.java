package com.dordeno.vivacut.app.splash;

/**
 * Lazy callback: onPrivacyClickUnit runs only on invoke.
 */
class SplashSecondarySupplier implements d.f.a.a_2 {
    private final SplashActivity activity;

    public SplashSecondarySupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        return activity.onPrivacyClickUnit();
    }
}
