/*
 * Describes a watermark layer whose only data of its own is an optional position. The effect
 * getters return fixed values, so every watermark reports mode 1, uid "NO_UUID" and configure 0.
 * New instances come from Builder.build(), and newBuilder() copies an existing layer, including
 * base Layer state, for editing.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.aware.IEffectAware;
import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;

public final class WatermarkLayer extends Layer implements IEffectAware,
        IPositionAware {

    @Nullable
    private final PositionInfo positionInfo;

    private WatermarkLayer(@NonNull Builder builder) {
        super(builder);

        positionInfo = builder.positionInfo;
    }

    @NonNull
    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Nullable
    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    @Override
    public int getEffectMode() {
        return 1;
    }

    @Override
    public String getEffectUid() {
        return "NO_UUID";
    }

    @Override
    public long getIeConfigure() {
        return 0L;
    }


    public static final class Builder extends Layer.Builder<WatermarkLayer, Builder>
            implements IPositionAware.Builder<Builder> {
        @Nullable
        private PositionInfo positionInfo;

        public Builder() {
            // Passes 50 to the base builder, then sets the source, trim and destination ranges all
            // to VeRange(0, -1), replacing whatever the base constructor assigned.
            super(50);

            srcRange = new VeRange(0, -1);
            trimRange = new VeRange(0, -1);
            destRange = new VeRange(0, -1);
        }

        public Builder(@NonNull WatermarkLayer obj) {
            // Copy constructor. Unlike the no-argument one, it does not reset the ranges and
            // leaves them to super(obj).
            super(obj);
            this.positionInfo = obj.positionInfo;
        }

        @NonNull
        @Override
        public Builder positionInfo(@Nullable PositionInfo positionInfo) {
            this.positionInfo = positionInfo;
            return this;
        }

        @NonNull
        @Override
        public WatermarkLayer build() {
            return new WatermarkLayer(this);
        }
    }
}
