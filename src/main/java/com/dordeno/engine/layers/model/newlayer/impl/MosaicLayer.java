/*
 * An immutable mosaic layer, built directly on Layer rather than AdjustLayer, that carries
 * horizontal and vertical integer values and a PositionInfo. Its private constructor is reached
 * only through Builder.build. newBuilder reloads a Builder from an existing layer so that an
 * edited copy can be built.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;

public final class MosaicLayer extends Layer implements IPositionAware {
    private final int horValue;
    private final int verValue;
    private final PositionInfo positionInfo;

    private MosaicLayer(Builder builder) {
        super(builder);
        horValue = builder.horValue;
        verValue = builder.verValue;
        positionInfo = builder.positionInfo;
    }

    public int getHorValue() {
        return horValue;
    }

    public int getVerValue() {
        return verValue;
    }

    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends Layer.Builder<MosaicLayer, Builder> implements IPositionAware.Builder<Builder> {
        /**
         * Both values start at 0 and positionInfo starts at null. The setters store any int as
         * given, with no range check.
         */
        private int horValue = 0;
        private int verValue = 0;
        private PositionInfo positionInfo;

        public Builder() {
            // Passes the constant 40 to the Layer builder; the copy constructor below takes the
            // base state from the layer instead.
            super(40);
        }

        private Builder(MosaicLayer layer) {
            super(layer);
            horValue = layer.horValue;
            verValue = layer.verValue;
            positionInfo = layer.positionInfo;
        }

        public Builder horValue(int horValue) {
            this.horValue = horValue;
            return this;
        }

        public Builder verValue(int verValue) {
            this.verValue = verValue;
            return this;
        }

        @Override
        public Builder positionInfo(PositionInfo positionInfo) {
            this.positionInfo = positionInfo;
            return this;
        }

        @Override
        public MosaicLayer build() {
            return new MosaicLayer(this);
        }
    }
}
