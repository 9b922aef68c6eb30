/*
 * Kotlin no-argument function returning Object; invoking it returns the activity's
 * onPrivacyClickObject result unchanged.
 */
package com.dordeno.vivacut.app.splash;

import kotlin.jvm.functions.Function0;

class SplashTertiarySupplier implements Function0<Object> {
    private final SplashActivity activity;

    public SplashTertiarySupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        return this.activity.onPrivacyClickObject();
    }
}
