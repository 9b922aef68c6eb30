/*
 * Wraps GpState's advertising-ID lookup as an RxJava Single source, rethrowing any throwable
 * unchanged so Single.create reports it as an error.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

class GoogleAdIdSource implements io.reactivex.SingleOnSubscribe<String> {

    public static final GoogleAdIdSource INSTANCE = new GoogleAdIdSource();

    @Override
    public void subscribe(io.reactivex.SingleEmitter<String> emitter) {
        try {
            GpState.fetchGoogleAdId(emitter);
        } catch (Throwable throwable) {
            // Written as a throw so the compiler treats the branch as ending, since sneakyThrow
            // itself always throws the original throwable.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
