/*
 * An immutable AdjustLayer that holds a list of PaintLayer entries, an external source string and
 * a flag for whether that source is enabled. build moves the values from the Builder into the
 * private constructor. newBuilder seeds a Builder from an existing layer for edited copies.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.effect.PaintLayer;
import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

import java.util.List;

public final class PaintsLayer extends AdjustLayer {
    private final List<PaintLayer> paintLayers;
    private final String externSource;
    private final boolean enableExtern;

    private PaintsLayer(Builder builder) {
        super(builder);
        // The list is stored as passed, not copied, so the layer, its builders and the caller all
        // hold the same List object. A builder that never received a list leaves it null.
        paintLayers = builder.paintLayers;
        externSource = builder.externSource;
        enableExtern = builder.enableExtern;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public List<PaintLayer> getPaintLayers() {
        return paintLayers;
    }

    public String getExternSource() {
        return externSource;
    }

    public boolean isEnableExtern() {
        return enableExtern;
    }

    public static final class Builder extends AdjustLayer.Builder<PaintsLayer, Builder> {
        private List<PaintLayer> paintLayers;
        private String externSource;
        /**
         * enableExtern starts false and externSource starts null. A fresh builder passes the
         * constant 107 to the AdjustLayer builder.
         */
        private boolean enableExtern = false;

        public Builder() {
            super(107);
        }

        private Builder(PaintsLayer layer) {
            super(layer);
            paintLayers = layer.paintLayers;
            externSource = layer.externSource;
            enableExtern = layer.enableExtern;
        }

        public Builder paintLayers(List<PaintLayer> paintLayers) {
            this.paintLayers = paintLayers;
            return this;
        }

        public Builder externSource(String externSource) {
            this.externSource = externSource;
            return this;
        }

        public Builder enableExtern(boolean enableExtern) {
            this.enableExtern = enableExtern;
            return this;
        }

        @Override
        public PaintsLayer build() {
            return new PaintsLayer(this);
        }
    }
}
