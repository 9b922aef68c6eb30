/*
 * RxJava function with a shared INSTANCE that casts its input to Throwable and forwards it to
 * DeviceOaidFetcher.onOaidError.
 */
package com.dordeno.mobile.platform.mediasource;

class ThrowableMapper implements io.reactivex.functions.Function {
    public static final ThrowableMapper INSTANCE = new ThrowableMapper();

    public ThrowableMapper() {}

    @Override
    public Object apply(Object throwable) {
        return MediaSourceExposureReport.DeviceOaidFetcher.onOaidError((Throwable) throwable);
    }
}
