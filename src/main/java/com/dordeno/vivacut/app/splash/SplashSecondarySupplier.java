/*
 * Kotlin no-argument callback returning Unit; each invocation calls onPrivacyClickUnit on the
 * activity captured at construction and returns its result.
 */
package com.dordeno.vivacut.app.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class SplashSecondarySupplier implements Function0<Unit> {
    private final SplashActivity activity;

    public SplashSecondarySupplier(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Unit invoke() {
        return activity.onPrivacyClickUnit();
    }
}
