/*
 * Kotlin no-argument function that, when invoked, returns the captured SplashActivity's
 * onAgreementClickObject result unchanged.
 */
package com.dordeno.vivacut.app.splash;

import kotlin.jvm.functions.Function0;

class SplashAgreementClickSupplier implements Function0<Object> {
    private final SplashActivity activity;

    public SplashAgreementClickSupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object invoke() {
        return this.activity.onAgreementClickObject();
    }
}
