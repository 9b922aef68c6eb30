/*
 * Static factory that wraps any value, including null, in an Optional.
 */
package com.dordeno.vivacut.editor.stage2;

public final class Optionals {

    public static final <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }
}
