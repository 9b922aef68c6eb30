/*
 * Rx Function that turns a Throwable into the String from HuaweiRequestTask.emptyOnError. The
 * shared INSTANCE is stateless.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class ErrorResultMapper implements io.reactivex.functions.Function<Throwable, String> {

    public static final ErrorResultMapper INSTANCE = new ErrorResultMapper();

    @Override
    public String apply(Throwable throwable) {
        return HuaweiRequestTask.emptyOnError(throwable);
    }
}
