/*
 * RxJava function with a shared INSTANCE that casts its input to Boolean and forwards it to
 * DeviceOaidFetcher.getDeviceOaidOrNull.
 */
package com.dordeno.mobile.platform.mediasource;

class BooleanMapper implements io.reactivex.functions.Function {
    public static final BooleanMapper INSTANCE = new BooleanMapper();

    public BooleanMapper() {}

    @Override
    public Object apply(Object aBoolean) {
        return MediaSourceExposureReport.DeviceOaidFetcher.getDeviceOaidOrNull((Boolean) aBoolean);
    }
}
