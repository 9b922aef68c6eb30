package com.dordeno.mobile.platform.util;

/**
 * Argument checks of the platform managers' init: a missing setting stops the init.
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
