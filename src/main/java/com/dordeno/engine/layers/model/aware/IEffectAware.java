/*
 * Read access to an effect's uid, mode and IE configuration, plus a builder to set them.
 */
package com.dordeno.engine.layers.model.aware;

import androidx.annotation.Nullable;

import com.dordeno.engine.layers.model.IModel;

/**
 * 特效配置
 */
public interface IEffectAware {

    /**
     * effect resource uid
     */
    String getEffectUid();

    /**
     * effect mode
     */
    int getEffectMode();

    /**
     * IE配置
     */
    long getIeConfigure();

    /**
     * T is the builder's own type, so each setter returns the concrete builder and calls can be
     * chained before build.
     */
    interface Builder<M extends IEffectAware, T extends Builder<M, T>> extends IModel.Builder<M> {
        T effectUid(@Nullable String uid);

        T effectMode(int mode);

        T ieConfigure(long value);
    }
}
