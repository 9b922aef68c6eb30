/*
 * Models a themed text layer that holds a Type, a title string and an optional position on top of
 * PresetLayer state. The static forCover, forTheme and forThemeAnim factories pair a groupId with
 * a matching Type and layer name. build() copies the builder into a new layer, and newBuilder()
 * starts a Builder from an existing layer for copy-and-edit. Whether a layer counts as a cover is
 * read from groupId, not from Type.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.newlayer.PresetLayer;

/**
 * 建议的 PresetLayer.Builder.groupId 取值：
 * <p>
 * {@link #forTheme()} {@link #forCover()} {@link #forThemeAnim()} 提供了默认的 groupId 取值；
 * <p>
 * groupId：
 * 5：普通文字
 * -1：主题封面文字
 * -8: 主题动画相关的文字
 */
public final class ThemeSubtitleLayer extends PresetLayer implements IPositionAware {
    /**
     * BACK_COVER has no factory here, so a builder must set it through type().
     */
    public enum Type {
        COVER,      // 封面
        BACK_COVER, // 片尾
        ANIM,       // 动画
        NORMAL      // 普通文字
    }

    @NonNull
    private final Type type;

    @NonNull
    private final String titleText;

    @Nullable
    private final PositionInfo positionInfo;

    public ThemeSubtitleLayer(@NonNull ThemeSubtitleLayer.Builder builder) {
        super(builder);
        this.type = builder.type;
        this.titleText = builder.titleText;
        this.positionInfo = builder.positionInfo;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @NonNull
    public String getTitleText() {
        return titleText;
    }

    @Nullable
    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * 是否为封面文字图层（groupId 为 -1）。
     *
     * @return true 封面文字图层；
     */
    public boolean isCover() {
        // Tests only groupId, so a layer given Type.COVER under another groupId returns false.
        return groupId == -1;
    }

    // region 提供各种场景的默认 groupID 配置参考
    public static Builder forCover() {
        return new Builder(-1)
                .type(Type.COVER)
                .name("CoverSubtitle");
    }

    public static Builder forTheme() {
        return new Builder(5)
                .type(Type.NORMAL)
                .name("ThemeSubtitle");
    }

    public static Builder forThemeAnim() {
        // Uses -8, the value the class comment gives for theme-animation text.
        return new Builder(-8)
                .type(Type.ANIM)
                .name("ThemeAnim");
    }
    // endregion

    public static final class Builder extends PresetLayer.Builder<ThemeSubtitleLayer, Builder> implements IPositionAware.Builder<Builder> {
        /**
         * Defaults match forTheme(), so a builder that skips the setters builds with NORMAL and an
         * empty title.
         */
        @NonNull
        private Type type = Type.NORMAL;

        @NonNull
        private String titleText = "";

        @Nullable
        private PositionInfo positionInfo;

        /**
         * Takes the groupId directly and leaves Type at NORMAL; the factories then set the type
         * and the name.
         */
        protected Builder(int groupId) {
            super(groupId);
        }

        protected Builder(@NonNull ThemeSubtitleLayer obj) {
            super(obj);
            this.type = obj.type;
            this.titleText = obj.titleText;
            this.positionInfo = obj.positionInfo;
        }

        public Builder type(@NonNull Type type) {
            this.type = type;
            return this;
        }

        public Builder titleText(@NonNull String titleText) {
            this.titleText = titleText;
            return this;
        }

        @NonNull
        @Override
        public Builder positionInfo(@Nullable PositionInfo positionInfo) {
            this.positionInfo = positionInfo;
            return this;
        }

        @NonNull
        @Override
        public ThemeSubtitleLayer build() {
            return new ThemeSubtitleLayer(this);
        }
    }
}
