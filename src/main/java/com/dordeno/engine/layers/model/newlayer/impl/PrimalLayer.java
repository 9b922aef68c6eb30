/*
 * Immutable layer for a clip under a project, also used for front and back covers. It can only be
 * created through its nested Builder, which comes from forClip, forCover or forBackCover, or from
 * newBuilder on an existing layer. Media state (type, info, rotation, crop, resample, repeat,
 * reverse) lives in a MediaImpl that the builder assembles and the layer delegates to. Mirror,
 * position, key frames, blend path, background, sizes and the cross and time ranges are stored
 * directly. isVideo, isAudio and isImage each classify the integer from getMediaType, and
 * hasSource is true exactly when media info is present.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import android.graphics.Rect;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.MediaInfo;
import com.dordeno.engine.layers.model.Mirror;
import com.dordeno.engine.layers.model.aware.IKeyFrameAware;
import com.dordeno.engine.layers.model.aware.IMediaAware;
import com.dordeno.engine.layers.model.aware.IMirrorAware;
import com.dordeno.engine.layers.model.aware.IMixAware;
import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.clip.ClipBgInfo;
import com.dordeno.engine.layers.model.clip.CrossInfo;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.LayerGroup;

/**
 * project -> clip
 * Clip 作为素材的容器
 *
 */
public final class PrimalLayer extends LayerGroup
    implements IKeyFrameAware, IMediaAware, IMirrorAware, IMixAware, IPositionAware {
  private final VeMSize sourceSize;
  private final VeMSize mediaSourceSize;
  private final Type type;
  private final CrossInfo crossInfo;
  private final VeRange crossRange;
  private final VeRange timeRange;

  private final Mirror mirror;
  private final PositionInfo positionInfo;
  private final KeyFrameInfo keyFrameInfo;
  private final ClipBgInfo defaultBgInfo;
  private final String blendXyt;

  /**
   * Built once in the constructor from the builder's media settings; every media getter below
   * reads from it.
   */
  private final MediaImpl media;

  private PrimalLayer(Builder builder) {
    super(builder);
    this.sourceSize = builder.sourceSize;
    // A null media source size falls back to a fixed size, so getMediaSourceSize never returns
    // null; e.g. building without calling mediaSourceSize yields new VeMSize(720, 1080).
    this.mediaSourceSize = builder.mediaSourceSize == null ? new VeMSize(720, 1080) : builder.mediaSourceSize;
    this.type = builder.type;
    this.crossInfo = builder.crossInfo;
    this.crossRange = builder.crossRange;
    this.timeRange = builder.timeRange;

    this.mirror = builder.mirror;
    this.positionInfo = builder.positionInfo;
    this.keyFrameInfo = builder.keyFrameInfo;
    this.defaultBgInfo = builder.defaultBgInfo;
    this.blendXyt = builder.blendXyt;
    // Media settings are fixed here from whatever the media setters passed to the MediaImpl
    // builder before build was called.
    this.media = builder.media.build();
  }

  @Override
  public boolean hasSource() {
    // Derived from media info rather than from a stored flag, so the value given to
    // Builder.hasSource has no bearing on it.
    return getMediaInfo() != null;
  }

  public ClipBgInfo getDefaultBgInfo() {
    return defaultBgInfo;
  }

  public VeMSize getSourceSize() {
    return sourceSize;
  }

  public VeMSize getMediaSourceSize() {
    return mediaSourceSize;
  }

  public Type getType() {
    return type;
  }

  public CrossInfo getCrossInfo() {
    return crossInfo;
  }

  public VeRange getCrossRange() {
    return crossRange;
  }

  @Override
  public boolean isVideo() {
    // Media type codes 1 and 11 count as video; every other code, including the audio and image
    // codes below, does not.
    return getMediaType() == 1 || getMediaType() == 11;
  }

  public VeRange getTimeRange() {
    return timeRange;
  }

  @Override
  public int getMediaType() {
    return media.getMediaType();
  }

  @Override
  public boolean isAudio() {
    return getMediaType() == 3;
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
  public boolean isImage() {
    // Five codes count as image: 2, 4, 9, 10 and 12. A code in none of the three sets, such as 5,
    // makes isVideo, isAudio and isImage all false.
    return getMediaType() == 2
        || getMediaType() == 4
        || getMediaType() == 9
        || getMediaType() == 10
        || getMediaType() == 12;
  }

  @Override
  public Repeat getRepeat() {
    return media.getRepeat();
  }

  @Override
  public int getRotation() {
    return media.getRotation();
  }

  @Override
  public Rect getCropRect() {
    return media.getCropRect();
  }

  @Override
  public Pair<Reverse, Boolean> getReverse() {
    return media.getReverse();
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
  public String getBlendXyt() {
    return blendXyt;
  }

  @Override
  public Builder newBuilder() {
    // Seeds a builder with every field of this layer, so a modified copy can be built while this
    // instance, whose fields are final, stays unchanged.
    return new Builder(this);
  }

  public static Builder forClip() {
    // Passes -22 to the base builder and names the layer ClipLayer; CLIP is also the builder's
    // default type.
    return new Builder(-22).type(Type.CLIP).name("ClipLayer");
  }

  public static Builder forCover() {
    // Same pattern as forClip with -24, type COVER and name ForeCover; forBackCover below uses
    // -27, BACK_COVER and BackCover.
    return new Builder(-24).type(Type.COVER).name("ForeCover");
  }

  public static Builder forBackCover() {
    return new Builder(-27).type(Type.BACK_COVER).name("BackCover");
  }

  public enum Type {
    CLIP, COVER, BACK_COVER
  }

  /**
   * Stores most settings itself and copies them into the layer in build, while every media setter
   * forwards to the inner MediaImpl.Builder.
   */
  public static final class Builder extends Layer.Builder<PrimalLayer, Builder>
      implements IKeyFrameAware.Builder<Builder>, IMediaAware.Builder,
      IMirrorAware.Builder<Builder>, IMixAware.Builder<Builder>, IPositionAware.Builder<Builder> {
    private CrossInfo crossInfo;
    private VeRange crossRange;
    private VeRange timeRange;
    private VeMSize sourceSize;
    private VeMSize mediaSourceSize;

    /**
     * Defaults: CLIP type and no mirroring. The remaining fields stay null unless set, except
     * blendXyt, which starts at the asset path below.
     */
    private Type type = Type.CLIP;
    private Mirror mirror = Mirror.FLIP_NONE;
    private PositionInfo positionInfo;

    private KeyFrameInfo keyFrameInfo;

    private ClipBgInfo defaultBgInfo;
    private String blendXyt = "assets_android://engine/default/0x4B000000000F000B.xyt";

    private final MediaImpl.Builder media;

    private Builder(int id) {
      super(id);
      media = new MediaImpl.Builder();
    }

    /**
     * Copies the layer's stored values, including the already defaulted media source size, so a
     * rebuilt layer keeps that size instead of going back to null.
     */
    private Builder(PrimalLayer layer) {
      super(layer);
      crossInfo = layer.crossInfo;
      crossRange = layer.crossRange;
      timeRange = layer.timeRange;
      sourceSize = layer.sourceSize;
      mediaSourceSize = layer.mediaSourceSize;

      type = layer.type;
      mirror = layer.mirror;
      positionInfo = layer.positionInfo;
      keyFrameInfo = layer.keyFrameInfo;
      defaultBgInfo = layer.defaultBgInfo;
      blendXyt = layer.blendXyt;

      // Media state is reseeded from the layer's MediaImpl through its own newBuilder, so the
      // media setters on this builder start from the layer's values.
      media = layer.media.newBuilder();
    }

    public Builder defaultBgInfo(ClipBgInfo defaultBgInfo) {
      this.defaultBgInfo = defaultBgInfo;
      return this;
    }

    public Builder sourceSize(VeMSize size) {
      this.sourceSize = size;
      return this;
    }

    public Builder mediaSourceSize(VeMSize size) {
      this.mediaSourceSize = size;
      return this;
    }

    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    public Builder crossInfo(CrossInfo crossInfo) {
      this.crossInfo = crossInfo;
      return this;
    }

    public Builder crossRange(VeRange crossRange) {
      this.crossRange = crossRange;
      return this;
    }

    public Builder timeRange(VeRange timeRange) {
      this.timeRange = timeRange;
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
    public Builder blendXyt(String blendXyt) {
      this.blendXyt = blendXyt;
      return this;
    }

    @Override
    public Builder mediaType(int mediaType) {
      media.mediaType(mediaType);
      return this;
    }

    @Override
    public Builder mediaInfo(MediaInfo info) {
      media.mediaInfo(info);
      return this;
    }

    @Override
    public Builder rotation(int rotation) {
      media.rotation(rotation);
      return this;
    }

    @Override
    public Builder cropRect(Rect rect) {
      media.cropRect(rect);
      return this;
    }

    @Override
    public Builder resample(Resample resample) {
      media.resample(resample);
      return this;
    }

    @Override
    public Builder repeat(Repeat repeat) {
      media.repeat(repeat);
      return this;
    }

    @Override
    public Builder reverse(Reverse reverse, boolean isReverse) {
      media.reverse(reverse, isReverse);
      return this;
    }

    /**
     * Returns IMediaAware.Builder rather than Builder, so chaining after it loses the
     * clip-specific setters. The argument is not kept, because the layer computes hasSource from
     * media info.
     */
    @Override
    public IMediaAware.Builder hasSource(boolean hasSource) {
      return this;
    }

    @Override
    public PrimalLayer build() {
      return new PrimalLayer(this);
    }
  }
}
