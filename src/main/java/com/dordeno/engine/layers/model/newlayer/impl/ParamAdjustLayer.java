/*
 * An AdjustLayer that holds a fixed-length array of integer parameters, read by index through
 * param.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

public final class ParamAdjustLayer extends AdjustLayer {

    /**
     * There are eleven defaults at indexes 0 to 10: 50 everywhere except indexes 7 and 10, which
     * start at 0.
     */
    private static final int[] DEF_PARAMS = new int[]{50, 50, 50, 50, 50, 50, 50, 0, 50, 50, 0};

    private final int[] params;

    private ParamAdjustLayer(Builder builder) {
        super(builder);
        this.params = builder.params;
    }

    public int getParamLength() {
        return params.length;
    }

    public int param(int id) {
        return params[id];
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends AdjustLayer.Builder<ParamAdjustLayer, Builder> {
        /**
         * Each fresh builder clones the defaults, so param writes never alter DEF_PARAMS. A
         * paramId outside 0 to 10 throws ArrayIndexOutOfBoundsException.
         */
        private int[] params = DEF_PARAMS.clone();

        public Builder() {
            super(105);
        }

        private Builder(ParamAdjustLayer layer) {
            super(layer);
            if (layer.params != null) {
                // Cloning keeps edits on the new builder from reaching the source layer. With a
                // null array, the cloned defaults stay.
                this.params = layer.params.clone();
            }
        }

        public Builder param(int paramId, int value) {
            params[paramId] = value;
            return this;
        }

        @Override
        public ParamAdjustLayer build() {
            return new ParamAdjustLayer(this);
        }
    }
}
