/*
 * Kotlin no-argument callback returning Unit that, when invoked, runs onAgreementClickUnit on the
 * captured activity and returns its result.
 */
package com.dordeno.vivacut.app.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class SplashLaunchSupplier implements Function0<Unit> {
    private final SplashActivity activity;

    public SplashLaunchSupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Unit invoke() {
        return activity.onAgreementClickUnit();
    }
}
