/*
 * Rx Function that turns a Throwable into the String from Request.emptyOnError. The shared
 * INSTANCE is stateless.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class ErrorResultMapperAlt implements io.reactivex.functions.Function<Throwable, String> {

    public static final ErrorResultMapperAlt INSTANCE = new ErrorResultMapperAlt();

    @Override
    public String apply(Throwable throwable) {
        return Request.emptyOnError(throwable);
    }
}
