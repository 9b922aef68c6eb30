/*
 * Immutable top-level project layer holding theme settings (filter mode, id, auto-apply and
 * music-reset flags), background blur and ratio flags, and a position. It is created from the
 * public Builder, which fixes the base id and the inherited layer fields, or copied and changed
 * via newBuilder followed by build. ThemeFilter maps between its constants and integer codes,
 * falling back to REPLACE for unknown codes.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.LayerGroup;

/**
 * project
 */

public final class ProjectLayer extends LayerGroup implements IPositionAware {
  private final boolean disableBgBlur;
  private final boolean isRatioSet;
  private final ThemeFilter themeFilter;
  private final boolean resetThemeMusic;
  private final boolean autoApplyTheme;
  private final long themeId;
  private final PositionInfo positionInfo;

  private ProjectLayer(Builder builder) {
    super(builder);
    this.themeFilter = builder.themeFilter;
    this.resetThemeMusic = builder.resetThemeMusic;
    this.autoApplyTheme = builder.autoApplyTheme;
    this.themeId = builder.themeId;
    this.disableBgBlur = builder.disableBgBlur;
    this.isRatioSet = builder.isRatioSet;
    this.positionInfo = builder.positionInfo;
  }

  public boolean isDisableBgBlur() {
    return disableBgBlur;
  }

  public ThemeFilter getThemeFilter() {
    return themeFilter;
  }

  public boolean isResetThemeMusic() {
    return resetThemeMusic;
  }

  public boolean isAutoApplyTheme() {
    return autoApplyTheme;
  }

  public long getThemeId() {
    return themeId;
  }

  public boolean isRatioSet() {
    return isRatioSet;
  }

  @Override
  public PositionInfo getPositionInfo() {
    return positionInfo;
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Each constant carries a fixed integer code, which value() returns and of() accepts.
   */
  public enum ThemeFilter {
    REPLACE(0),
    RETAIN(1),
    OVERLAY(2);//叠加

    private final int value;

    ThemeFilter(int value) {
      this.value = value;
    }

    /**
     * Linear scan over the three constants, with unknown codes mapping to REPLACE; e.g. of(2)
     * gives OVERLAY, while of(7) or of(-1) gives REPLACE.
     */
    public static ThemeFilter of(int value) {
      for (ThemeFilter filter : values()) {
        if (value == filter.value) {
          return filter;
        }
      }
      return ThemeFilter.REPLACE;
    }

    /**
     * The value of this filter.
     *
     * @return value code
     */
    public int value() {
      return value;
    }
  }

  public static final class Builder extends Layer.Builder<ProjectLayer, Builder>
      implements IPositionAware.Builder<Builder> {
    /**
     * Defaults: REPLACE filter, both theme flags false, theme id 0, blur and ratio flags false,
     * and no position.
     */
    private ThemeFilter themeFilter = ThemeFilter.REPLACE;
    private boolean resetThemeMusic;
    private boolean autoApplyTheme;
    private long themeId;
    private boolean disableBgBlur = false;
    private boolean isRatioSet = false;
    private PositionInfo positionInfo;

    /**
     * Passes -20 to the base builder, then sets the inherited layerType to 1 and layerId to
     * 100000.0F. Because they are assigned after super(-20), these values replace any the base
     * constructor gave those fields.
     */
    public Builder() {
      super(-20);
      this.layerType = 1;
      this.layerId = 100000.0F;
    }

    /**
     * Copies every project field from the layer, so build after newBuilder reproduces it unless a
     * setter changes something.
     */
    private Builder(ProjectLayer layer) {
      super(layer);
      themeFilter = layer.themeFilter;
      resetThemeMusic = layer.resetThemeMusic;
      autoApplyTheme = layer.autoApplyTheme;
      themeId = layer.themeId;
      disableBgBlur = layer.disableBgBlur;
      isRatioSet = layer.isRatioSet;
      positionInfo = layer.positionInfo;
    }

    public Builder isRatioSet(boolean isRatioSet) {
      this.isRatioSet = isRatioSet;
      return this;
    }

    public Builder disableBgBlur(boolean disableBgBlur) {
      this.disableBgBlur = disableBgBlur;
      return this;
    }

    public Builder themeFilter(ThemeFilter themeFilter) {
      this.themeFilter = themeFilter;
      return this;
    }

    public Builder resetThemeMusic(boolean resetThemeMusic) {
      this.resetThemeMusic = resetThemeMusic;
      return this;
    }

    public Builder autoApplyTheme(boolean autoApplyTheme) {
      this.autoApplyTheme = autoApplyTheme;
      return this;
    }

    public Builder themeId(long themeId) {
      this.themeId = themeId;
      return this;
    }

    @Override
    public Builder positionInfo(PositionInfo positionInfo) {
      this.positionInfo = positionInfo;
      return this;
    }

    @Override
    public ProjectLayer build() {
      return new ProjectLayer(this);
    }
  }
}
