/*
 * Adjust layer that holds one ClipBgInfo background setting. The Builder passes -10 to the adjust
 * base and uses ClipBgInfo.blur(50) until clipBgInfo is called. newBuilder carries bgInfo over so
 * the layer can be edited and rebuilt.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.clip.ClipBgInfo;
import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

public final class BackgroundLayer extends AdjustLayer {

    private final ClipBgInfo bgInfo;

    public ClipBgInfo getClipBgInfo() {
        return bgInfo;
    }

    private BackgroundLayer(Builder b) {
        super(b);
        bgInfo = b.bgInfo;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends AdjustLayer.Builder<BackgroundLayer, Builder> {

        /**
         * Every new Builder starts with blur(50). clipBgInfo stores whatever it is given,
         * including null, without a check.
         */
        private ClipBgInfo bgInfo = ClipBgInfo.blur(50);

        public Builder clipBgInfo(ClipBgInfo bgInfo) {
            this.bgInfo = bgInfo;
            return this;
        }

        public Builder() {
            super(-10);
        }

        protected Builder(BackgroundLayer ol) {
            super(ol);
            bgInfo = ol.bgInfo;
        }

        @Override
        public BackgroundLayer build() {
            return new BackgroundLayer(this);
        }
    }
}
