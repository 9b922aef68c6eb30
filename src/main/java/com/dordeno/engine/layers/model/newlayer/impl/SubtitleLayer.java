/*
 * Model of a subtitle layer: the text lines plus optional bubble, style, enter/exit/loop
 * animations, mirror, position and keyframe data, all held in final fields filled by the nested
 * Builder. The layer constructor is private, so instances come from Builder.build(), which copies
 * each builder field across. newBuilder() goes the other way: it seeds a Builder from an existing
 * layer, so callers edit the builder and build a new layer. Mirror defaults to FLIP_NONE and the
 * subtitle list to empty, and every other extra stays null until set.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.engine.layers.model.Mirror;
import com.dordeno.engine.layers.model.aware.IKeyFrameAware;
import com.dordeno.engine.layers.model.aware.IMirrorAware;
import com.dordeno.engine.layers.model.aware.IPositionAware;
import com.dordeno.engine.layers.model.effect.AdvTextStyle;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.effect.TextAnim;
import com.dordeno.engine.layers.model.effect.TextBubbleInfo;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.newlayer.PresetLayer;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleLayer extends PresetLayer implements
        IKeyFrameAware,
        IMirrorAware,
        IPositionAware {

    @NonNull
    private final List<String> subtitles;
    @Nullable
    private final TextBubbleInfo textBubbleInfo;
    @Nullable
    private final AdvTextStyle textStyle;
    @Nullable
    private final TextAnim enterAnim;
    @Nullable
    private final TextAnim exitAnim;
    @Nullable
    private final TextAnim loopAnim;
    @NonNull
    private final Mirror mirror;
    @Nullable
    private final PositionInfo positionInfo;
    @Nullable
    private final KeyFrameInfo keyFrameInfo;

    /**
     * Takes the builder's values as they are; the subtitle list here is the builder's own list
     * object, not a copy.
     */
    private SubtitleLayer(@NonNull Builder builder) {
        super(builder);

        this.subtitles = builder.subtitles;
        this.textBubbleInfo = builder.textBubbleInfo;
        this.textStyle = builder.textStyle;
        this.enterAnim = builder.enterAnim;
        this.exitAnim = builder.exitAnim;
        this.loopAnim = builder.loopAnim;
        this.mirror = builder.mirror;
        this.positionInfo = builder.positionInfo;
        this.keyFrameInfo = builder.keyFrameInfo;
    }

    @NonNull
    public List<String> getSubtitles() {
        return subtitles;
    }

    @Nullable
    public AdvTextStyle getTextStyle() {
        return textStyle;
    }

    @Nullable
    public TextBubbleInfo getTextBubbleInfo() {
        return textBubbleInfo;
    }

    @Nullable
    public TextAnim getEnterAnim() {
        return enterAnim;
    }

    @Nullable
    public TextAnim getExitAnim() {
        return exitAnim;
    }

    @Nullable
    public TextAnim getLoopAnim() {
        return loopAnim;
    }

    @NonNull
    @Override
    public Mirror getMirror() {
        return mirror;
    }

    @Nullable
    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    @Nullable
    @Override
    public KeyFrameInfo getKeyFrameInfo() {
        return keyFrameInfo;
    }

    /**
     * Returns a Builder preloaded with every field of this layer, including base-class state
     * through super(layer), so one setter call plus build() yields an edited copy.
     */
    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }


    /**
     * Fluent builder: every setter returns this so calls chain, and build() works even when only
     * the defaults are set.
     */
    public static final class Builder extends PresetLayer.Builder<SubtitleLayer, Builder> implements
            IKeyFrameAware.Builder<Builder>,
            IMirrorAware.Builder<Builder>,
            IPositionAware.Builder<Builder> {

        /**
         * Starts empty with room for four entries; addSubtitle appends to it.
         */
        @NonNull
        private List<String> subtitles = new ArrayList<>(4);

        @Nullable
        private TextBubbleInfo textBubbleInfo;
        @Nullable
        private AdvTextStyle textStyle;
        @Nullable
        private TextAnim enterAnim;
        @Nullable
        private TextAnim exitAnim;
        @Nullable
        private TextAnim loopAnim;

        /**
         * Non-null default, so a layer built without calling mirror() still has a mirror value.
         */
        @NonNull
        private Mirror mirror = Mirror.FLIP_NONE;

        @Nullable
        private PositionInfo positionInfo;

        @Nullable
        private KeyFrameInfo keyFrameInfo;

        /**
         * Passes 3 to the base builder, the same int argument that ThemeSubtitleLayer's builder
         * names groupId.
         */
        public Builder() {
            super(3);
        }

        /**
         * Copy constructor used by newBuilder(). The subtitle list is copied into a new ArrayList,
         * so adding lines here leaves the source layer's list unchanged. The other values are
         * shared references.
         */
        private Builder(@NonNull SubtitleLayer layer) {
            super(layer);
            this.subtitles = new ArrayList<>(layer.subtitles);
            this.textBubbleInfo = layer.textBubbleInfo;
            this.textStyle = layer.textStyle;
            this.enterAnim = layer.enterAnim;
            this.exitAnim = layer.exitAnim;
            this.loopAnim = layer.loopAnim;
            this.mirror = layer.mirror;
            this.positionInfo = layer.positionInfo;
            this.keyFrameInfo = layer.keyFrameInfo;
        }

        @NonNull
        public Builder subtitles(@Nullable List<String> subtitles) {
            // Null and empty input both clear the current list, so subtitles(null) and
            // subtitles(emptyList) give the same result. A non-empty list is copied, so later
            // changes to the caller's list do not reach this builder: subtitles(["a","b"]) then
            // addSubtitle("c") leaves the caller with two items and the builder with three.
            if (null == subtitles || subtitles.size() == 0) {
                this.subtitles.clear();
            } else {
                this.subtitles = new ArrayList<>(subtitles);
            }
            return this;
        }

        /**
         * Appends without checks, so null and duplicate strings are kept, in order.
         */
        @NonNull
        public Builder addSubtitle(String subtitle) {
            this.subtitles.add(subtitle);
            return this;
        }

        @NonNull
        public Builder textBubbleInfo(@Nullable TextBubbleInfo bubbleInfo) {
            this.textBubbleInfo = bubbleInfo;
            return this;
        }

        @NonNull
        public Builder textStyle(@Nullable AdvTextStyle style) {
            this.textStyle = style;
            return this;
        }

        @NonNull
        public Builder enterAnim(@Nullable TextAnim enterAnim) {
            this.enterAnim = enterAnim;
            return this;
        }

        @NonNull
        public Builder exitAnim(@Nullable TextAnim exitAnim) {
            this.exitAnim = exitAnim;
            return this;
        }

        @NonNull
        public Builder loopAnim(@Nullable TextAnim loopAnim) {
            this.loopAnim = loopAnim;
            return this;
        }

        @NonNull
        @Override
        public Builder mirror(@NonNull Mirror mirror) {
            // Overwrites the FLIP_NONE default.
            this.mirror = mirror;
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
        public Builder keyFrameInfo(@Nullable KeyFrameInfo keyFrameInfo) {
            this.keyFrameInfo = keyFrameInfo;
            return this;
        }

        @NonNull
        @Override
        public SubtitleLayer build() {
            // Each call creates a new layer from the current builder state.
            return new SubtitleLayer(this);
        }
    }
}
