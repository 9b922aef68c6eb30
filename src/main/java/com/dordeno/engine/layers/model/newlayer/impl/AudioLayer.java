/*
 * Immutable audio layer that holds a music message, lyric settings and a MediaImpl with the media
 * type, media info, source flag, repeat and reverse. Builders come only from the four static
 * factories, each passing its own layer type, or from newBuilder on an existing layer. The media
 * getters and setters delegate to the inner MediaImpl and its builder. Crop rect, rotation and
 * resample are fixed: their setters ignore the input, and the getters return null, -999 and NONE.
 * isVideo, isAudio and isImage classify the layer by media type code.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import android.graphics.Rect;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.model.MediaInfo;
import com.dordeno.engine.layers.model.aware.IMediaAware;
import com.dordeno.engine.layers.model.newlayer.Layer;

public final class AudioLayer extends Layer implements IMediaAware {

    // 背景音乐
    public static Builder forBgm() {
        return new Builder(1);
    }

    // 录音
    public static Builder forRecord() {
        return new Builder(11);
    }

    // 配音
    public static Builder forDubbing() {
        return new Builder(4);
    }

    // 主题背景音乐
    public static Builder forThemeBgm() {
        return new Builder(-7);
    }

    // 音频
    private final String musicMsg;

    // 字幕
    private final boolean lyricEnable;
    private final String lyricPath;
    private final long lyricTtid;

    // 音频对应媒体
    private final MediaImpl media;

    public String getMusicMsg() {
        return musicMsg;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public long getLyricTtid() {
        return lyricTtid;
    }

    /**
     * Returns NONE whatever was passed to the builder's resample, because that setter discards its
     * argument.
     */
    @Override
    public IMediaAware.Resample getResample() {
        return IMediaAware.Resample.NONE;
    }

    public boolean isLyricEnable() {
        return lyricEnable;
    }

    @Override
    public int getMediaType() {
        return media.getMediaType();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return media.getMediaInfo();
    }

    @Override
    public boolean hasSource() {
        return media.hasSource();
    }

    @Override
    public Repeat getRepeat() {
        return media.getRepeat();
    }

    @Override
    public Pair<Reverse, Boolean> getReverse() {
        return media.getReverse();
    }

    private AudioLayer(Builder b) {
        super(b);
        musicMsg = b.musicMsg;

        lyricPath = b.lyricPath;
        lyricEnable = b.lyricEnable;
        lyricTtid = b.lyricTtid;

        // The media builder is built once here, so each layer owns its own MediaImpl. newBuilder
        // later starts a fresh media builder from it.
        media = b.media.build();
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean isVideo() {
        // Types 1 and 11 count as video. The three type sets do not overlap, so a code in none of
        // them, such as 0, makes isVideo, isAudio and isImage all false.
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
        // There is no crop support here: the builder's cropRect call is dropped, so this is null.
        return null;
    }

    @Override
    public int getRotation() {
        // Fixed at -999, whatever was passed to rotation().
        return -999;
    }

    /**
     * The message defaults to an empty string rather than null. The lyric path starts null, the
     * lyric flag false and the lyric id 0.
     */
    public static final class Builder extends Layer.Builder<AudioLayer, Builder> implements IMediaAware.Builder {

        private String musicMsg = "";

        private String lyricPath;
        private boolean lyricEnable;
        private long lyricTtid;

        private final MediaImpl.Builder media;

        public Builder musicMsg(String musicMsg) {
            this.musicMsg = musicMsg;
            return this;
        }

        public Builder lyricEnable(boolean lyricEnable) {
            this.lyricEnable = lyricEnable;
            return this;
        }

        public Builder lyricPath(String lyricPath) {
            this.lyricPath = lyricPath;
            return this;
        }

        public Builder lyricTtid(long lyricTtid) {
            this.lyricTtid = lyricTtid;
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
            // The argument is discarded. The return type is IMediaAware.Builder, so chaining after
            // this call loses the AudioLayer.Builder type and needs a cast to call audio-specific
            // setters.
            return this;
        }

        @Override
        public Builder hasSource(boolean hasSource) {
            media.hasSource(hasSource);
            return this;
        }

        @Override
        public IMediaAware.Builder rotation(int rotation) {
            return this;
        }

        @Override
        public IMediaAware.Builder resample(Resample resample) {
            return this;
        }

        @Override
        public Builder repeat(Repeat repeat) {
            media.repeat(repeat);
            return this;
        }

        @Override
        public Builder reverse(Reverse t, boolean val) {
            media.reverse(t, val);
            return this;
        }

        /**
         * Private, so only the static factories and the copy path create builders. Each new
         * builder gets a fresh media builder.
         */
        private Builder(int layerType) {
            super(layerType);
            media = new MediaImpl.Builder();
        }

        private Builder(AudioLayer ol) {
            super(ol);
            musicMsg = ol.musicMsg;
            lyricPath = ol.lyricPath;
            lyricEnable = ol.lyricEnable;
            lyricTtid = ol.lyricTtid;
            // Starting from the old layer's media.newBuilder() carries over its type, info, source
            // flag, repeat and reverse.
            media = ol.media.newBuilder();
        }

        @Override
        public AudioLayer build() {
            return new AudioLayer(this);
        }

    }
}
