/*
 * Runnable that, whenever it runs, calls reportStorageState on the activity it was built with.
 */
package com.dordeno.vivacut.app.splash;

class SplashStepRunnable implements Runnable {
    private final SplashActivity activity;

    public SplashStepRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        this.activity.reportStorageState();
    }
}
