/*
 * Rx Function that maps a Boolean to the String returned by Request.getFallbackOaid. It has a
 * single shared stateless instance.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class BooleanResultMapperAlt implements io.reactivex.functions.Function<Boolean, String> {

    public static final BooleanResultMapperAlt INSTANCE = new BooleanResultMapperAlt();

    @Override
    public String apply(Boolean aBoolean) {
        return Request.getFallbackOaid(aBoolean);
    }
}
