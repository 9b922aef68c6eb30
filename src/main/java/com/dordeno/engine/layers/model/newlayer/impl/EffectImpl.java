/*
 * Immutable holder of three effect settings: ieConfigure, effectMode and effectUid. Its Builder
 * defaults them to -999, 1 and "NO_UUID". newBuilder copies the current values into a Builder, so
 * one field can change and the effect can be rebuilt. Unlike the layer classes, it has no Layer
 * base and its constructor taking a builder is public.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.IModel;
import com.dordeno.engine.layers.model.aware.IEffectAware;

public final class EffectImpl implements IModel, IEffectAware {

    private final long ieConfigure;
    private final int effectMode;
    private final String effectUid;

    /**
     * Public, so an instance can be made straight from a builder as well as through build().
     */
    public EffectImpl(Builder b) {
        ieConfigure = b.ieConfigure;
        effectMode = b.effectMode;
        effectUid = b.effectUid;
    }

    @Override
    public int getEffectMode() {
        return effectMode;
    }

    @Override
    public long getIeConfigure() {
        return ieConfigure;
    }

    @Override
    public String getEffectUid() {
        return effectUid;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder implements IEffectAware.Builder<EffectImpl, Builder> {

        /**
         * These defaults apply to any setter that is not called. For example, new
         * Builder().effectMode(2).build() gives ieConfigure -999, mode 2 and uid "NO_UUID".
         */
        private long ieConfigure = -999;
        private int effectMode = 1;
        private String effectUid = "NO_UUID";

        public Builder() {

        }

        /**
         * Used by newBuilder to carry over all three values from an existing effect.
         */
        private Builder(EffectImpl ol) {
            ieConfigure = ol.ieConfigure;
            effectMode = ol.effectMode;
            effectUid = ol.effectUid;
        }

        @Override
        public Builder effectMode(int effectMode) {
            this.effectMode = effectMode;
            return this;
        }

        @Override
        public Builder ieConfigure(long ieConfigure) {
            this.ieConfigure = ieConfigure;
            return this;
        }

        @Override
        public Builder effectUid(String effectUid) {
            this.effectUid = effectUid;
            return this;
        }

        @Override
        public EffectImpl build() {
            return new EffectImpl(this);
        }
    }
}
