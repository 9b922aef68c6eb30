/*
 * Exposes a Mirror setting; the builder mixin returns its own type T for chaining.
 */
package com.dordeno.engine.layers.model.aware;

import androidx.annotation.Nullable;

import com.dordeno.engine.layers.model.Mirror;

public interface IMirrorAware {

    Mirror getMirror();

    interface Builder<T extends Builder<T>> {
        T mirror(@Nullable Mirror value);
    }
}
