/*
 * RxJava source for an Observable that, on each subscription, hands the emitter to the static
 * SplashActivity.emitReady, which does the emitting.
 */
package com.dordeno.vivacut.app.splash;

class SplashEmitter implements io.reactivex.ObservableOnSubscribe {
    public static final SplashEmitter INSTANCE = new SplashEmitter();

    public SplashEmitter() {
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter it) {
        try {
            SplashActivity.emitReady(it);
        } catch (Throwable thrown) {
            // Rethrown as is, so Observable.create's operator can route the error to the
            // subscriber's onError.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
