/*
 * An immutable media model that describes a source: its numeric media type, MediaInfo, rotation,
 * crop rectangle, reverse setting, and resample and repeat modes. A Builder collects the values,
 * and build passes the builder to the constructor, which copies each field once. newBuilder works
 * the other way, seeding a Builder from an existing model so that a changed copy can be built
 * while the original stays as it was. The isVideo, isAudio and isImage checks read only the media
 * type.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import android.graphics.Rect;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.model.IModel;
import com.dordeno.engine.layers.model.MediaInfo;
import com.dordeno.engine.layers.model.aware.IMediaAware;

public final class MediaImpl implements IModel, IMediaAware {
    private final int mediaType;
    private final MediaInfo mediaInfo;
    private final boolean hasSource;
    private final int rotation;
    private final Rect cropRect;
    private final Pair<Reverse, Boolean> reverse;
    private final Resample resample;
    private final Repeat repeat;

    public MediaImpl(Builder builder) {
        this.mediaType = builder.mediaType;
        this.mediaInfo = builder.mediaInfo;
        this.hasSource = builder.hasSource;
        this.cropRect = builder.cropRect;
        this.repeat = builder.repeat;
        this.resample = builder.resample;
        this.rotation = builder.rotation;
        this.reverse = builder.reverse;
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public boolean hasSource() {
        return hasSource;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public Pair<Reverse, Boolean> getReverse() {
        return reverse;
    }

    @Override
    public Resample getResample() {
        return resample;
    }

    @Override
    public Repeat getRepeat() {
        return repeat;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }


    @Override
    public boolean isVideo() {
        // Video is media type 1 or 11. A type found in none of the three lists, such as the
        // builder default 0, makes isVideo, isAudio and isImage all return false.
        return getMediaType() == 1
                || getMediaType() == 11;
    }

    @Override
    public boolean isAudio() {
        return getMediaType() == 3;
    }

    @Override
    public boolean isImage() {
        // Image covers five codes: 2, 4, 9, 10 and 12. No code appears in more than one of the
        // three type checks, so at most one of them is true.
        return getMediaType() == 2 || getMediaType() == 4 || getMediaType() == 9
                || getMediaType() == 10 || getMediaType() == 12;
    }

    public static final class Builder implements IMediaAware.Builder<MediaImpl, Builder> {
        private int mediaType;
        private MediaInfo mediaInfo;
        /**
         * Defaults for a fresh builder are no source, rotation 0, null crop rectangle and media
         * info, a reverse pair of REAL_TIME with the flag false, resample NONE and repeat NORMAL.
         */
        private boolean hasSource = false;
        private int rotation;
        private Rect cropRect;
        private Pair<Reverse, Boolean> reverse = Pair.create(Reverse.REAL_TIME, false);
        private Resample resample = Resample.NONE;
        private Repeat repeat = Repeat.NORMAL;

        public Builder() {
        }

        public Builder(MediaImpl model) {
            // References are copied, so a builder made from a model shares its MediaInfo, Rect and
            // reverse Pair objects with that model.
            this.mediaType = model.mediaType;
            this.mediaInfo = model.mediaInfo;
            this.hasSource = model.hasSource;
            this.rotation = model.rotation;
            this.cropRect = model.cropRect;
            this.repeat = model.repeat;
            this.resample = model.resample;
            this.reverse = model.reverse;
        }

        @Override
        public Builder mediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        @Override
        public Builder mediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        @Override
        public Builder hasSource(boolean hasSource) {
            this.hasSource = hasSource;
            return this;
        }

        @Override
        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        @Override
        public Builder cropRect(Rect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        @Override
        public Builder reverse(Reverse reverse, boolean isReverse) {
            // The mode and the on/off flag are stored together as one new Pair, so getReverse
            // returns them as first and second.
            this.reverse = Pair.create(reverse, isReverse);
            return this;
        }

        @Override
        public Builder resample(Resample resample) {
            this.resample = resample;
            return this;
        }

        @Override
        public Builder repeat(Repeat repeat) {
            this.repeat = repeat;
            return this;
        }

        @Override
        public MediaImpl build() {
            return new MediaImpl(this);
        }

    }
}
