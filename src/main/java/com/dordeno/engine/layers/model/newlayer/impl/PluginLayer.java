/*
 * A plugin layer that combines a list of named SubPluginAttrItem attributes, key-frame data and
 * effect settings held in an EffectImpl. The Builder keeps an EffectImpl.Builder and forwards
 * effectMode, ieConfigure and effectUid to it. The layer's constructor builds that EffectImpl
 * once, and the layer's effect getters delegate to it. newBuilder reverses this, taking a fresh
 * EffectImpl builder from the stored EffectImpl and a copy of the attribute list.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.aware.IEffectAware;
import com.dordeno.engine.layers.model.aware.IKeyFrameAware;
import com.dordeno.engine.layers.model.effect.SubPluginAttrItem;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.LayerGroup;

import java.util.ArrayList;
import java.util.List;

public final class PluginLayer extends LayerGroup implements IEffectAware, IKeyFrameAware {

    private final List<SubPluginAttrItem> attributes;

    private final EffectImpl effectImpl;
    private final KeyFrameInfo keyFrameInfo;

    private PluginLayer(Builder builder) {
        super(builder);
        attributes = builder.attributes;
        keyFrameInfo = builder.keyFrameInfo;
        effectImpl = builder.impl.build();
    }


    public List<SubPluginAttrItem> getAttributes() {
        return attributes;
    }

    public SubPluginAttrItem getAttribute(String name) {
        // A null or empty list returns null straight away. Otherwise the scan returns the first
        // item whose name equals the given name, or null when none does, including when name is
        // null.
        if (attributes == null || attributes.size() == 0) {
            return null;
        }

        for (SubPluginAttrItem item : attributes) {
            if (item.name.equals(name)) {
                return item;
            }
        }

        return null;
    }


    @Override
    public int getEffectMode() {
        return effectImpl.getEffectMode();
    }

    @Override
    public long getIeConfigure() {
        return effectImpl.getIeConfigure();
    }

    @Override
    public String getEffectUid() {
        return effectImpl.getEffectUid();
    }

    @Override
    public KeyFrameInfo getKeyFrameInfo() {
        return keyFrameInfo;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }


    public static final class Builder extends Layer.Builder<PluginLayer, Builder> implements IEffectAware.Builder<PluginLayer, Builder>, IKeyFrameAware.Builder<Builder> {

        /**
         * Attributes start as an empty ArrayList. attributes(...) replaces it with the caller's
         * own list object, without copying.
         */
        private List<SubPluginAttrItem> attributes = new ArrayList<>();
        private final EffectImpl.Builder impl;

        private KeyFrameInfo keyFrameInfo;


        public Builder() {
            super(130);
            impl = new EffectImpl.Builder();
        }

        protected Builder(PluginLayer layer) {
            super(layer);
            // A new ArrayList is made from the layer's attributes, so adding to or removing from
            // the builder's list does not touch the layer's list. The items themselves are shared.
            attributes = new ArrayList<>(layer.attributes);
            impl = layer.effectImpl.newBuilder();
            keyFrameInfo = layer.keyFrameInfo;
        }

        public Builder attributes(List<SubPluginAttrItem> attributes) {
            this.attributes = attributes;
            return this;
        }


        @Override
        public Builder effectMode(int effectMode) {
            impl.effectMode(effectMode);
            return this;
        }

        @Override
        public Builder ieConfigure(long ieConfigure) {
            impl.ieConfigure(ieConfigure);
            return this;
        }

        @Override
        public Builder effectUid(String effectUid) {
            impl.effectUid(effectUid);
            return this;
        }


        @Override
        public Builder keyFrameInfo(KeyFrameInfo keyFrameInfo) {
            this.keyFrameInfo = keyFrameInfo;
            return this;
        }

        @Override
        public PluginLayer build() {
            return new PluginLayer(this);
        }
    }

}
