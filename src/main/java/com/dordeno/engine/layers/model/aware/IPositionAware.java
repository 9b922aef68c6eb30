/*
 * Exposes PositionInfo; the self-typed builder mixin accepts null and declares no build of its
 * own.
 */
package com.dordeno.engine.layers.model.aware;

import androidx.annotation.Nullable;

import com.dordeno.engine.layers.model.effect.PositionInfo;

public interface IPositionAware {

    PositionInfo getPositionInfo();

    interface Builder<T extends Builder<T>> {
        T positionInfo(@Nullable PositionInfo value);
    }
}
