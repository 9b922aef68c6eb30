/*
 * Immutable sticker layer under a project that keeps position, mirror, key frames and a blend path
 * itself, and delegates media type, info and resample to a MediaImpl. Repeat, reverse, crop and
 * rotation are fixed: their getters return constants and the matching builder setters store
 * nothing. Media type classification uses the same codes as PrimalLayer, and hasSource depends
 * only on media info being non-null. Instances come from the public Builder or from newBuilder on
 * an existing sticker.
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

/**
 * project -> sticker
 *
 */

public final class StickerLayer extends LayerGroup
    implements IKeyFrameAware, IMediaAware, IMirrorAware, IMixAware, IPositionAware {
  private final PositionInfo positionInfo;
  private final Mirror mirror;
  private final KeyFrameInfo keyFrameInfo;
  private final String blendXyt;
  /**
   * Built once from the builder's media settings; type, info and resample are read from it, while
   * the other media getters ignore it.
   */
  private final MediaImpl media;

  protected StickerLayer(Builder builder) {
    super(builder);
    this.positionInfo = builder.positionInfo;
    this.mirror = builder.mirror;
    this.keyFrameInfo = builder.keyFrameInfo;
    this.blendXyt = builder.blendXyt;
    this.media = builder.media.build();
  }

  @Override
  public PositionInfo getPositionInfo() {
    return positionInfo;
  }

  @Override
  public Mirror getMirror() {
    return mirror;
  }

  @Override
  public KeyFrameInfo getKeyFrameInfo() {
    return keyFrameInfo;
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  @Override
  public String getBlendXyt() {
    return blendXyt;
  }

  @Override
  public boolean hasSource() {
    // True only when media info is set. The flag passed to Builder.hasSource is forwarded to the
    // media builder, but this check never reads it.
    return getMediaInfo() != null;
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
  public Resample getResample() {
    return media.getResample();
  }

  @Override
  public Repeat getRepeat() {
    // Always NORMAL, whatever was passed to Builder.repeat.
    return Repeat.NORMAL;
  }

  @Override
  public Pair<Reverse, Boolean> getReverse() {
    // Always the pair of REAL_TIME and false, whatever was passed to Builder.reverse.
    return Pair.create(Reverse.REAL_TIME, false);
  }

  @Override
  public boolean isVideo() {
    // Codes 1 and 11 are video, 3 is audio, and 2, 4, 9, 10 and 12 are image; any other code makes
    // all three checks false.
    return getMediaType() == 1 || getMediaType() == 11;
  }

  @Override
  public boolean isAudio() {
    return getMediaType() == 3;
  }

  @Override
  public boolean isImage() {
    return getMediaType() == 2
        || getMediaType() == 4
        || getMediaType() == 9
        || getMediaType() == 10
        || getMediaType() == 12;
  }

  @Override
  public Rect getCropRect() {
    // no support
    return null;
  }

  /**
   * Always -999, whatever rotation the builder was given.
   */
  @Override
  public int getRotation() {
    // no support
    return -999;
  }

  public static final class Builder extends Layer.Builder<StickerLayer, Builder>
      implements IKeyFrameAware.Builder<Builder>, IMediaAware.Builder,
      IMirrorAware.Builder<Builder>, IMixAware.Builder<Builder>, IPositionAware.Builder<Builder> {
    private PositionInfo positionInfo;
    private String blendXyt = "assets_android://engine/default/0x4B000000000F000B.xyt";
    private final MediaImpl.Builder media;
    /**
     * Has no default, so mirror stays null unless set; the clip builder instead starts at
     * FLIP_NONE.
     */
    private Mirror mirror;
    private KeyFrameInfo keyFrameInfo;

    public Builder() {
      // Passes 8 to the base builder and starts media settings from a new MediaImpl.Builder.
      super(8);
      media = new MediaImpl.Builder();
    }

    /**
     * Copies the sticker's own fields and reseeds media from the layer's MediaImpl via its
     * newBuilder.
     */
    protected Builder(StickerLayer layer) {
      super(layer);
      positionInfo = layer.positionInfo;
      mirror = layer.mirror;
      keyFrameInfo = layer.keyFrameInfo;
      blendXyt = layer.blendXyt;
      media = layer.media.newBuilder();
    }

    @Override
    public Builder blendXyt(String blendXyt) {
      this.blendXyt = blendXyt;
      return this;
    }

    @Override
    public StickerLayer.Builder mirror(Mirror mirror) {
      this.mirror = mirror;
      return this;
    }

    @Override
    public StickerLayer.Builder positionInfo(PositionInfo positionInfo) {
      this.positionInfo = positionInfo;
      return this;
    }

    @Override
    public StickerLayer.Builder keyFrameInfo(KeyFrameInfo keyFrameInfo) {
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

    /**
     * Returns IMediaAware.Builder rather than Builder, as do cropRect, repeat and reverse below,
     * so chaining after any of them loses the sticker-specific setters.
     */
    @Override
    public IMediaAware.Builder rotation(int rotation) {
      // no support
      return this;
    }

    @Override
    public IMediaAware.Builder cropRect(Rect cropRect) {
      // no support
      return this;
    }

    @Override
    public Builder resample(Resample resample) {
      media.resample(resample);
      return this;
    }

    @Override
    public IMediaAware.Builder repeat(Repeat repeat) {
      // no support
      return this;
    }

    @Override
    public IMediaAware.Builder reverse(Reverse reverse, boolean force) {
      // no support
      return this;
    }

    @Override
    public Builder hasSource(boolean hasSource) {
      // Unlike the clip builder, this forwards the flag to the media builder.
      media.hasSource(hasSource);
      return this;
    }

    @Override
    public StickerLayer build() {
      return new StickerLayer(this);
    }
  }
}
