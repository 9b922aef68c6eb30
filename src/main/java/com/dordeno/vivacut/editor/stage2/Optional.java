/*
 * Immutable holder for a value that may be null, with equality, hash code and text form all based
 * on that value.
 */
package com.dordeno.vivacut.editor.stage2;

import kotlin.jvm.internal.Intrinsics;

public final class Optional<T> {
    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Optional) {
                Optional that = (Optional) other;
                // Intrinsics.areEqual compares null-safely, so two holders of null are equal,
                // matching hashCode returning 0 for null.
                if (Intrinsics.areEqual(this.value, that.value)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Object value = this.value;
        return value != null ? value.hashCode() : 0;
    }

    public String toString() {
        return "Optional(value=" + this.value + ")";
    }
}
