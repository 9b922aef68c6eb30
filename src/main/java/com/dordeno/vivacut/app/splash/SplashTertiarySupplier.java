package com.dordeno.vivacut.app.splash;

/**
 * Lazy callback: onPrivacyClickObject runs only on invoke.
 */
class SplashTertiarySupplier implements d.f.a.a_2 {
    private final SplashActivity activity;

    public SplashTertiarySupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        return this.activity.onPrivacyClickObject();
    }
}
