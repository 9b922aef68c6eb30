/*
 * Immutable group layer that carries an effect count, the isHasSegMask flag and position info,
 * built through its nested Builder. newBuilder copies all three, along with the base Layer state,
 * into a new Builder, so an existing layer can be changed and rebuilt.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.LayerGroup;

public final class AeGroupLayer extends LayerGroup implements IPositionAware {

    private final int effectCount;
    private final boolean isHasSegMask;
    private final PositionInfo positionInfo;

    public int getCount() {
        return effectCount;
    }

    public boolean isHasSegMask() {
        return isHasSegMask;
    }

    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    private AeGroupLayer(Builder b) {
        super(b);
        effectCount = b.effectCount;
        isHasSegMask = b.isHasSegMask;
        positionInfo = b.positionInfo;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * A new builder starts with a count of 0, the flag false and position info null until the
     * setters are called.
     */
    public static final class Builder extends Layer.Builder<AeGroupLayer, Builder> implements IPositionAware.Builder<Builder> {

        private int effectCount;
        private boolean isHasSegMask = false;

        private PositionInfo positionInfo;

        public Builder count(int effectCount) {
            this.effectCount = effectCount;
            return this;
        }

        public Builder isHasSegMask(boolean isHasSegMask) {
            this.isHasSegMask = isHasSegMask;
            return this;
        }

        @Override
        public Builder positionInfo(PositionInfo positionInfo) {
            this.positionInfo = positionInfo;
            return this;
        }

        public Builder() {
            // 120 goes to the base builder, and layerType is then set to 1 after the super call,
            // replacing any value the base constructor gave it.
            super(120);
            layerType = 1;
        }

        /**
         * Used by newBuilder; it carries over the base state and all three group-layer fields.
         */
        protected Builder(AeGroupLayer ol) {
            super(ol);
            effectCount = ol.effectCount;
            isHasSegMask = ol.isHasSegMask;
            positionInfo = ol.positionInfo;
        }

        @Override
        public AeGroupLayer build() {
            return new AeGroupLayer(this);
        }
    }
}
