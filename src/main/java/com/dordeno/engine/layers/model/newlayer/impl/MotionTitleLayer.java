/*
 * An immutable AdjustLayer with two flags, enable and mirror, created only through its Builder.
 * newBuilder copies both flags and the base state into a new Builder so that an edited copy can be
 * built.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

public final class MotionTitleLayer extends AdjustLayer {
    private final boolean enable;
    private final boolean isMirror;

    private MotionTitleLayer(Builder builder) {
        super(builder);
        enable = builder.enable;
        isMirror = builder.isMirror;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isMirror() {
        return isMirror;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends AdjustLayer.Builder<MotionTitleLayer, Builder> {
        /**
         * A fresh builder leaves both flags false and passes the constant 5 to the AdjustLayer
         * builder.
         */
        private boolean enable = false;
        private boolean isMirror = false;

        public Builder() {
            super(5);
        }

        private Builder(MotionTitleLayer layer) {
            super(layer);
            // The flags are copied by value, so changing them on the builder never affects the
            // source layer.
            enable = layer.enable;
            isMirror = layer.isMirror;
        }

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder mirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        @Override
        public MotionTitleLayer build() {
            return new MotionTitleLayer(this);
        }
    }
}
