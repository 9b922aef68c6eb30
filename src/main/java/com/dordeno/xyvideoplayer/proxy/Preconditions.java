/*
 * Static argument checks. checkNotNull returns the reference or throws NullPointerException
 * through Objects.requireNonNull, and checkArgument throws IllegalArgumentException on false.
 */
package com.dordeno.xyvideoplayer.proxy;

import java.util.Objects;

/**
 * Just like a {@link com.dordeno.xyvideoplayer.proxy.Preconditions}
 */
public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNull(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }

    static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
