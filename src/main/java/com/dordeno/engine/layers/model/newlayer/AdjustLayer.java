/*
 * Layer that wraps an effect description and forwards each effect query to an EffectImpl built
 * alongside it. The generic Builder keeps layer settings in Layer.Builder and effect settings in a
 * nested EffectImpl.Builder, and building the layer also builds that delegate. The static
 * factories return either a dedicated subclass builder or a plain Builder preset with a layer type
 * number and a name.
 */
package com.dordeno.engine.layers.model.newlayer;

import com.dordeno.engine.layers.model.aware.IEffectAware;
import com.dordeno.engine.layers.model.newlayer.impl.BackgroundLayer;
import com.dordeno.engine.layers.model.newlayer.impl.ChromaLayer;
import com.dordeno.engine.layers.model.newlayer.impl.ColorCurveLayer;
import com.dordeno.engine.layers.model.newlayer.impl.EffectImpl;
import com.dordeno.engine.layers.model.newlayer.impl.MaskLayer;
import com.dordeno.engine.layers.model.newlayer.impl.MotionTitleLayer;
import com.dordeno.engine.layers.model.newlayer.impl.ParamAdjustLayer;

/**
 * <pre>
 *      desc   : 调节特效
 * </pre>
 */
public class AdjustLayer extends Layer implements IEffectAware {

    protected final EffectImpl delegate;

    protected AdjustLayer(Builder<? extends AdjustLayer, ? extends Builder<?, ?>> builder) {
        super(builder);
        // The delegate is built once, here, from the effect settings gathered by the builder.
        delegate = builder.delegate.build();
    }

    @Override
    public int getEffectMode() {
        return delegate.getEffectMode();
    }

    @Override
    public final long getIeConfigure() {
        return delegate.getIeConfigure();
    }

    @Override
    public String getEffectUid() {
        return delegate.getEffectUid();
    }

    /**
     * Returns a builder seeded from this layer and its delegate, for building an edited copy.
     */
    @Override
    public Builder<?, ?> newBuilder() {
        return new Builder<>(this);
    }

    /**
     * <pre>
     *     desc   : 背景
     * </pre>
     */
    public static BackgroundLayer.Builder background() {
        return new BackgroundLayer.Builder();
    }

    /**
     * <pre>
     *     desc   : 绿幕
     * </pre>
     */
    public static ChromaLayer.Builder chroma() {
        return new ChromaLayer.Builder();
    }

    /**
     * <pre>
     *     desc   : 蒙版
     * </pre>
     */
    public static MaskLayer.Builder mask() {
        return new MaskLayer.Builder();
    }

    /**
     * <pre>
     *     desc   : 曲线
     * </pre>
     */
    public static ColorCurveLayer.Builder colorCurve() {
        return new ColorCurveLayer.Builder();
    }

    /**
     * <pre>
     *     desc   : 调节
     * </pre>
     */
    public static ParamAdjustLayer.Builder paramAdjust() {
        return new ParamAdjustLayer.Builder();
    }

    /**
     * <pre>
     *     desc   : 滤镜
     * </pre>
     */
    public static Builder<?, ?> normalFilter() {
        // The raw cast drops the wildcard generics so the preset builder can be returned as
        // Builder<?, ?>. The number passed is the layer type handed to Layer.Builder.
        return (Builder) new Builder<>(2).name("FilterLayer");
    }

    /**
     * <pre>
     *     desc   : 图像分割 抠像
     * </pre>
     */
    public static Builder<?, ?> segMaskFilter() {
        return (Builder) new Builder<>(108).name("SegMaskLayer");
    }

    /**
     * <pre>
     *     desc   : 动态标题
     * </pre>
     */
    public static MotionTitleLayer.Builder motionTitle() {
        return new MotionTitleLayer.Builder();
    }

    /**
     * <pre>
     *     desc   : 滤镜 美颜 的特效
     * </pre>
     */
    public static Builder<?, ?> filterFx() {
        return (Builder) new Builder<>(15).name("FilterFxLayer");
    }

    /**
     * <pre>
     *     desc   : 主题特效
     * </pre>
     */
    public static Builder<?, ?> themeFx() {
        return (Builder) new Builder<>(-5).name("ThemeFxLayer");
    }

    /**
     * <pre>
     *     desc   : 归一化的特效
     * </pre>
     */
    public static Builder<?, ?> commonFx() {
        return (Builder) new Builder<>(6).name("FxLayer");
    }

    /**
     * Self-typed generics let each setter return T, so chained calls keep the subclass builder
     * type. Effect settings go to the delegate builder and all other settings to Layer.Builder.
     */
    public static class Builder<M extends AdjustLayer, T extends Builder<M, T>> extends Layer.Builder<M, T> implements IEffectAware.Builder<M, T> {

        private final EffectImpl.Builder delegate;

        public Builder(int layerType) {
            super(layerType);
            this.delegate = new EffectImpl.Builder();
        }

        protected Builder(AdjustLayer src) {
            super(src);
            this.delegate = src.delegate.newBuilder();
        }

        @Override
        public T effectMode(int aeEffectMode) {
            delegate.effectMode(aeEffectMode);
            // The unchecked cast to T is how the chain returns the concrete builder type.
            return (T) this;
        }

        @Override
        public T ieConfigure(long ieConfigure) {
            delegate.ieConfigure(ieConfigure);
            return (T) this;
        }

        @Override
        public T effectUid(String uid) {
            delegate.effectUid(uid);
            return (T) this;
        }

        @Override
        public M build() {
            // A subclass builder must override build, or this returns a plain AdjustLayer cast to
            // M.
            return (M) new AdjustLayer(this);
        }
    }

}
