/*
 * An immutable mask layer that holds an EffectMaskInfo and a KeyFrameInfo on top of the
 * AdjustLayer state. Instances come only from Builder.build, because the constructor is private.
 * To change one, call newBuilder, which preloads a builder from this layer, set the fields, then
 * build a new layer.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.aware.IKeyFrameAware;
import com.dordeno.engine.layers.model.effect.EffectMaskInfo;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

public final class MaskLayer extends AdjustLayer implements IKeyFrameAware {

    private final EffectMaskInfo maskInfo;
    private final KeyFrameInfo keyFrameInfo;

    private MaskLayer(Builder builder) {
        super(builder);
        maskInfo = builder.maskInfo;
        keyFrameInfo = builder.keyFrameInfo;
    }

    public EffectMaskInfo getMaskInfo() {
        return maskInfo;
    }

    @Override
    public KeyFrameInfo getKeyFrameInfo() {
        return keyFrameInfo;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends AdjustLayer.Builder<MaskLayer, Builder> implements IKeyFrameAware.Builder<Builder> {
        private EffectMaskInfo maskInfo;
        private KeyFrameInfo keyFrameInfo;

        public Builder() {
            // A fresh builder passes the constant 4 to the AdjustLayer builder and leaves maskInfo
            // and keyFrameInfo null until they are set.
            super(4);
        }

        private Builder(MaskLayer layer) {
            super(layer);
            // References are copied, so the new builder and the source layer point to the same
            // mask and key-frame objects.
            maskInfo = layer.maskInfo;
            keyFrameInfo = layer.keyFrameInfo;
        }

        public Builder maskInfo(EffectMaskInfo maskInfo) {
            this.maskInfo = maskInfo;
            return this;
        }

        @Override
        public Builder keyFrameInfo(KeyFrameInfo keyFrameInfo) {
            this.keyFrameInfo = keyFrameInfo;
            return this;
        }

        @Override
        public MaskLayer build() {
            return new MaskLayer(this);
        }
    }
}
