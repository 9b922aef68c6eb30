/*
 * Exposes a blend XYT name, settable and chainable through a nullable builder setter.
 */
package com.dordeno.engine.layers.model.aware;

import androidx.annotation.Nullable;

public interface IMixAware {

    String getBlendXyt();

    interface Builder<T extends Builder<T>> {
        T blendXyt(@Nullable String value);
    }
}
