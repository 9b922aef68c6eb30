/*
 * Rx Function that maps a Boolean to the String returned by HuaweiRequestTask.getDeviceOaid. It
 * has a single shared stateless instance.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class BooleanResultMapper implements io.reactivex.functions.Function<Boolean, String> {

    public static final BooleanResultMapper INSTANCE = new BooleanResultMapper();

    @Override
    public String apply(Boolean aBoolean) {
        return HuaweiRequestTask.getDeviceOaid(aBoolean);
    }
}
