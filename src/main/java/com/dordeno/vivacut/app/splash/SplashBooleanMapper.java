/*
 * RxJava mapping function that casts each incoming item to Boolean and returns whatever
 * SplashActivity.checkAssetsReady gives for it.
 */
package com.dordeno.vivacut.app.splash;

class SplashBooleanMapper implements io.reactivex.functions.Function {
    private final SplashActivity activity;

    public SplashBooleanMapper(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public Object apply(Object obj) {
        try {
            // An item that is not a Boolean fails the cast with ClassCastException, which is
            // rethrown like any other error.
            return this.activity.checkAssetsReady((Boolean) obj);
        } catch (Throwable thrown) {
            // The throwable is rethrown unchanged, so the stream's error path sees the original
            // error and not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
