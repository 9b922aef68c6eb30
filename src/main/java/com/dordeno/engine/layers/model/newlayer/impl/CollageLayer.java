/*
 * Group layer that also implements the media, mirror, mix, position and key-frame interfaces. It
 * stores a blend path, a mirror mode, position info, key-frame info and a MediaImpl. Type, info,
 * resample, repeat and reverse are read from and written to the MediaImpl. hasSource is instead
 * derived from whether media info is set, and crop rect and rotation are fixed at null and -999.
 * Builders come from the public constructor, which passes layer type 20, or from newBuilder, which
 * copies every field.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import android.graphics.Rect;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.model.MediaInfo;
import com.dordeno.engine.layers.model.Mirror;
import com.dordeno.engine.layers.model.aware.IKeyFrameAware;
import com.dordeno.engine.layers.model.aware.IMediaAware;
import com.dordeno.engine.layers.model.aware.IMirrorAware;
import com.dordeno.engine.layers.model.aware.IMixAware;
import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.LayerGroup;

public final class CollageLayer extends LayerGroup implements IKeyFrameAware, IMediaAware, IMirrorAware, IMixAware, IPositionAware {

    private final String blendXyt;
    private final Mirror mirror;
    private final PositionInfo positionInfo;
    private final KeyFrameInfo keyFrameInfo;
    private final MediaImpl media;

    @Override
    public String getBlendXyt() {
        return blendXyt;
    }

    @Override
    public Mirror getMirror() {
        return mirror;
    }

    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    @Override
    public KeyFrameInfo getKeyFrameInfo() {
        return keyFrameInfo;
    }

    @Override
    public int getMediaType() {
        return media.getMediaType();
    }

    @Override
    public boolean hasSource() {
        // True exactly when media info is set. The builder's hasSource(boolean) is ignored, so a
        // collage has no source only when mediaInfo is left null.
        return getMediaInfo() != null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return media.getMediaInfo();
    }

    @Override
    public Resample getResample() {
        return media.getResample();
    }

    @Override
    public Repeat getRepeat() {
        return media.getRepeat();
    }

    @Override
    public Pair<Reverse, Boolean> getReverse() {
        return media.getReverse();
    }

    protected CollageLayer(Builder b) {
        super(b);

        blendXyt = b.blendXyt;
        mirror = b.mirror;
        positionInfo = b.positionInfo;
        keyFrameInfo = b.keyFrameInfo;

        // The media builder is built once here, so each layer owns its own MediaImpl.
        media = b.media.build();
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // Produces text shaped like name{src=..., trim=..., dest=..., media=...}, using the base
        // ranges and the media info.
        return getName() + "{" +
                "src=" + srcRange +
                ", trim=" + trimRange +
                ", dest=" + destRange +
                ", media=" + getMediaInfo() +
                "}";
    }

    @Override
    public boolean isVideo() {
        // Uses the same type codes as AudioLayer. A code in none of the three sets makes all three
        // checks false.
        if (getMediaType() == 1
                || getMediaType() == 11) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAudio() {
        if (getMediaType() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isImage() {
        if (getMediaType() == 2
                || getMediaType() == 4
                || getMediaType() == 9
                || getMediaType() == 10
                || getMediaType() == 12) {
            return true;
        }
        return false;
    }

    @Override
    public Rect getCropRect() {
        // There is no crop support: cropRect on the builder is dropped, so this is null.
        return null;
    }

    @Override
    public int getRotation() {
        // Fixed at -999; the builder's rotation() argument is dropped.
        return -999;
    }

    public static final class Builder extends Layer.Builder<CollageLayer, Builder>
            implements IKeyFrameAware.Builder<Builder>, IMediaAware.Builder,
            IMirrorAware.Builder<Builder>, IMixAware.Builder<Builder>, IPositionAware.Builder<Builder> {

        /**
         * Default blend asset path, used unless blendXyt is called.
         */
        private String blendXyt = "assets_android://engine/default/0x4B000000000F000B.xyt";
        /**
         * Mirroring starts at FLIP_NONE. Position and key-frame info start null until their
         * setters run.
         */
        private Mirror mirror = Mirror.FLIP_NONE;
        private PositionInfo positionInfo;
        private KeyFrameInfo keyFrameInfo;
        private final MediaImpl.Builder media;

        @Override
        public Builder blendXyt(String blendXyt) {
            this.blendXyt = blendXyt;
            return this;
        }

        @Override
        public Builder mirror(Mirror mirror) {
            this.mirror = mirror;
            return this;
        }

        @Override
        public Builder positionInfo(PositionInfo positionInfo) {
            this.positionInfo = positionInfo;
            return this;
        }

        @Override
        public Builder keyFrameInfo(KeyFrameInfo keyFrameInfo) {
            this.keyFrameInfo = keyFrameInfo;
            return this;
        }

        @Override
        public Builder mediaType(int mediaType) {
            media.mediaType(mediaType);
            return this;
        }

        @Override
        public Builder mediaInfo(MediaInfo mediaInfo) {
            media.mediaInfo(mediaInfo);
            return this;
        }

        @Override
        public IMediaAware.Builder cropRect(Rect cropRect) {
            return this;
        }

        @Override
        public IMediaAware.Builder hasSource(boolean hasSource) {
            // Dropped on purpose: hasSource() on the layer comes from mediaInfo instead.
            return this;
        }

        @Override
        public IMediaAware.Builder rotation(int rotation) {
            return this;
        }

        /**
         * Unlike AudioLayer, resample is forwarded to the media builder, so getResample returns
         * what was set here.
         */
        @Override
        public Builder resample(Resample resample) {
            media.resample(resample);
            return this;
        }

        @Override
        public Builder reverse(Reverse t, boolean val) {
            media.reverse(t, val);
            return this;
        }

        @Override
        public Builder repeat(Repeat repeat) {
            media.repeat(repeat);
            return this;
        }

        public Builder() {
            // 20 is passed as the layer type, and a fresh media builder is created for each new
            // Builder.
            super(20);
            media = new MediaImpl.Builder();
        }

        /**
         * Copies every collage field. The media starts from the old layer's media.newBuilder(), so
         * all media settings carry over.
         */
        private Builder(CollageLayer ol) {
            super(ol);

            blendXyt = ol.blendXyt;
            mirror = ol.mirror;
            positionInfo = ol.positionInfo;
            keyFrameInfo = ol.keyFrameInfo;
            media = ol.media.newBuilder();
        }

        @Override
        public CollageLayer build() {
            return new CollageLayer(this);
        }
    }
}
