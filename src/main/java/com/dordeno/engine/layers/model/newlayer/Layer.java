/*
 * Immutable-style model for one editing layer: a self-typed Builder gathers type, identity, audio,
 * preview, misc and time-range settings, and the protected constructor copies them into final
 * fields that the getters return unchanged. The parent link and the cached root stay mutable;
 * LayerGroup sets them through assignParent when the layer is added, replaced or removed.
 * Builder(Layer) reads every setting back out, so a subclass's newBuilder can start an edited copy
 * from an existing layer. Equality and hashing rest on layer type, group id and uuid alone, and
 * uuid lookup enters through getLayer and continues in getLayerTraversal.
 */
package com.dordeno.engine.layers.model.newlayer;

import android.text.TextUtils;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.AudioFade;
import com.dordeno.engine.layers.model.IModel;
import com.dordeno.engine.layers.model.clip.ClipCurveSpeed;
import com.dordeno.engine.layers.utils.OutputSizeCalculator;

import java.util.Objects;

/**
 * Subclasses are built only from a Builder, and every setting except the parent links is final
 * after construction, so a change means building a new layer and adding it under the same uuid.
 */
public abstract class Layer implements IModel {
    protected static final boolean DBG = false;

    // 没有设定Uuid
    public static final String NO_UUID = "NO_UUID";

    // 没有设定UserData字符串
    public static final String NO_USER_DATA = "NO_USER_DATA";

    // 未知类型
    public static final int TYPE_UNKNOWN = 0;

    // AE模板
    public static final int TYPE_AE = 1;

    // 视频/图片素材
    public static final int TYPE_MEDIA = 2;

    // 预设样式
    public static final int TYPE_PRESET = 3;

    // 调色模板
    public static final int TYPE_ADJUST = 4;

    // 自动时长
    public static final int DURATION_AUTO = 0;

    // 永久时长
    public static final int DURATION_FOREVER = -1;

    // 默认无语言ID
    public static final int NO_LANGUAGE_ID = -999;

    // 背景色为无色
    public static final int NO_BG_COLOR = -999;

    // 默认无参数配置
    public static final long NO_IE_CONFIGURE = -999;

    // 模式0 - 故事版
    public static final int EFFECT_MODE_STORYBOARD = 0;

    // 模式1 - 特效
    public static final int EFFECT_MODE_EFFECT = 1;

    // 模式2 - 动态标题
    public static final int EFFECT_MODE_MOTION_TITLE = 2;

    private VeRange cutRange;

    /**
     * Filled lazily by getRoot on its first call and returned as is on later calls, without
     * walking the parent chain again.
     */
    protected Layer mRoot;
    /**
     * Written only by assignParent, which LayerGroup calls when it adds, replaces or removes this
     * layer.
     */
    protected LayerGroup mParent;

    /**
     * Basic Attributes
     *
     * @see Builder to read the definition of above
     */
    protected final int layerType;
    protected final float layerId;
    protected final String uuid;
    protected final String name;
    protected final int groupId;
    protected final boolean addedByTheme;
    protected final boolean isVideoVisible;

    /**
     * Audio Attributes
     *
     * @see Builder to read the definition of above
     */
    protected final boolean isMute;
    protected final float soundTone;
    protected final int volume;
    protected final AudioFade fadeIn;
    protected final AudioFade fadeOut;
    protected final boolean isKeepTone;

    /**
     * Preview Attributes
     *
     * @see Builder to read the definition of above
     */
    protected final float timeScale;
    protected final int bgColor;
    protected final VeMSize outputSize;
    protected final VeMSize streamSize;
    protected final boolean useAlpha;
    protected final ClipCurveSpeed curveSpeed;
    protected final boolean isLockedMode;
    protected final boolean isSingleHwMode;
    protected final boolean isAllowedExceedPrimal;

    /**
     * Misc
     *
     * @see Builder to read the definition of above
     */
    protected final int alpha;
    protected final String filePath;
    protected final String userData;
    protected final int languageId;

    /**
     * Ranges
     *
     * @see Builder to read the definition of above
     */
    protected final VeRange srcRange;
    protected final VeRange trimRange;
    protected final VeRange destRange;

    /**
     * Copies the builder field by field; ranges, fades, sizes and the curve speed are taken by
     * reference, so the layer and its builder share those objects.
     */
    protected Layer(Builder<?, ?> builder) {
        // A file path determines the layer type
        if (!TextUtils.isEmpty(builder.filePath)) {
            // Derives the type from the path again here, so a layerType set on the builder after
            // filePath() is still replaced; the value is written back into the builder, which then
            // keeps the derived type if it is reused.
            builder.layerType = OutputSizeCalculator.getLayerType(builder.filePath);
        }
        layerType = builder.layerType;
        layerId = builder.layerId;
        uuid = builder.uuid;
        groupId = builder.groupId;
        volume = builder.volume;
        streamSize = builder.streamSize;
        isVideoVisible = builder.isVideoVisible;
        isMute = builder.isMute;
        timeScale = builder.timeScale;
        soundTone = builder.soundTone;
        fadeIn = builder.fadeIn;
        fadeOut = builder.fadeOut;
        isKeepTone = builder.isKeepTone;
        bgColor = builder.bgColor;
        outputSize = builder.outputSize;
        useAlpha = builder.useAlpha;
        curveSpeed = builder.curveSpeed;
        isSingleHwMode = builder.isSingleHwMode;
        isLockedMode = builder.isLockedMode;
        isAllowedExceedPrimal = builder.isAllowedExceedPrimal;
        languageId = builder.languageId;
        userData = builder.userData;
        filePath = builder.filePath;
        alpha = builder.alpha;
        addedByTheme = builder.addedByTheme;
        srcRange = builder.srcRange;
        trimRange = builder.trimRange;
        destRange = builder.destRange;
        // A name set to null through name() falls back to the layer's simple class name, so
        // getName and toString always have a value.
        name = builder.name == null ? this.getClass().getSimpleName() : builder.name;
    }

    /**
     * Attaches when there is no parent yet, detaches when passed null, and throws when a non-null
     * parent is given while one is already set, even if it is the same group; adding one layer
     * instance to the same group twice therefore fails here.
     */
    void assignParent(LayerGroup parent) {
        if (mParent == null) {
            mParent = parent;
        } else if (parent == null) {
            mParent = null;
        } else {
            throw new RuntimeException(
                    "layer " + this + " being added, but " + "it already has a parent"
            );
        }
    }

    /**
     * Layer Type
     */
    public final int getLayerType() {
        return layerType;
    }

    /**
     * Layer Group Identifier
     */
    public final int getGroupId() {
        return groupId;
    }

    /**
     * Layer Identifier
     */
    public final String getUuid() {
        return uuid;
    }

    /**
     * Layer Z-order Identifier
     */
    public final float getLayerId() {
        return layerId;
    }

    /**
     * 音量
     */
    public final int getVolume() {
        return volume;
    }

    /**
     * 推流分辨率
     */
    public final VeMSize getStreamSize() {
        return streamSize;
    }

    /**
     * 是否在界面中显示
     */
    public final boolean isVideoVisible() {
        return isVideoVisible;
    }

    /**
     * 播放倍速
     */
    public final float getTimeScale() {
        return timeScale;
    }

    /**
     * 音调
     */
    public final float getSoundTone() {
        return soundTone;
    }

    /**
     * 淡入
     */
    public AudioFade getFadeIn() {
        return fadeIn;
    }

    /**
     * 淡出
     */
    public AudioFade getFadeOut() {
        return fadeOut;
    }

    /**
     * 是否静音
     */
    public final boolean isMute() {
        return isMute;
    }

    /**
     * 是否保持音调
     */
    public final boolean isKeepTone() {
        return isKeepTone;
    }

    /**
     * 背景色
     */
    public final int getBgColor() {
        return bgColor;
    }

    /**
     * 输出分辨率
     */
    public final VeMSize getOutputSize() {
        return outputSize;
    }

    /**
     * 是否有 Alpha 通道
     */
    public final boolean isUseAlpha() {
        return useAlpha;
    }

    /**
     * 曲线速度
     *
     * @see ClipCurveSpeed for details
     */
    public final ClipCurveSpeed getCurveSpeed() {
        return curveSpeed;
    }

    /**
     * 是否只单硬解一路视频
     */
    public final boolean isSingleHwMode() {
        return isSingleHwMode;
    }

    /**
     * 是否完全通过UI界面进行编辑
     */
    public final boolean isLockedMode() {
        return isLockedMode;
    }

    /**
     * 是否允许拉伸超过主轨道的区域
     */
    public final boolean isAllowedExceedPrimal() {
        return isAllowedExceedPrimal;
    }

    /**
     * 具有多语言类型的AE所对应的当前语言的ID
     */
    public final int getLanguageId() {
        return languageId;
    }

    /**
     * 用户自定义数据
     */
    public final String getUserData() {
        return userData;
    }

    /**
     * 文件路径
     */
    public final String getFilePath() {
        return filePath;
    }

    /**
     * Alpha
     */
    public final int getAlpha() {
        return alpha;
    }

    /**
     * 是否是主题模板里自带的
     */
    public final boolean isAddedByTheme() {
        return addedByTheme;
    }

    /**
     * 素材片段
     */
    public final VeRange getSrcRange() {
        return srcRange;
    }

    /**
     * 截取片段
     */
    public final VeRange getTrimRange() {
        return trimRange;
    }

    /**
     * 目标片段
     */
    public final VeRange getDestRange() {
        return destRange;
    }

    /**
     * 时长
     */
    public final int getDuration() {
        // Duration and start both come from destRange, the layer's place on the output timeline,
        // not from srcRange or trimRange.
        return destRange.getTimeLength();
    }

    /**
     * 位置
     */
    public final long getStart() {
        return destRange.getPosition();
    }

    /**
     * 返回Layer名字
     *
     * @return The {@link #name} of this object
     */
    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public final <T extends LayerGroup> T getParent() {
        return (T) mParent;
    }

    /**
     * Walks mParent links up to the layer that has no parent and caches it; with no parent at all
     * the layer is its own root.
     */
    @SuppressWarnings("unchecked")
    public final <T extends Layer> T getRoot() {
        if (mRoot == null) {
            Layer root = this;
            while (root.mParent != null) {
                root = root.mParent;
            }
            mRoot = root;
        }
        return (T) mRoot;
    }

    /**
     * 根据uuid查找子Layer
     */
    public final <T extends Layer> T getLayer(String uuid) {
        // A null uuid or the NO_UUID placeholder returns null before any traversal, so a layer
        // that never received a uuid cannot be found this way.
        if (NO_UUID.equals(uuid) || uuid == null) {
            return null;
        }
        return getLayerTraversal(uuid);
    }

    /**
     * 根据uuid遍历查找子Layer
     */
    @SuppressWarnings("unchecked")
    protected <T extends Layer> T getLayerTraversal(String uuid) {
        // The base case matches only this layer's own uuid; LayerGroup overrides this to search
        // its children as well.
        if (Objects.equals(uuid, this.uuid)) {
            return (T) this;
        }
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public final boolean equals(Object obj) {
        // Two distinct Layer objects are equal when layer type, group id and uuid agree,
        // regardless of subclass, name, ranges or other settings.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Layer)) {
            return false;
        }
        Layer layer = (Layer) obj;
        return this.layerType == layer.layerType
                && this.groupId == layer.groupId
                && this.uuid.equals(layer.uuid);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the three fields equals compares, so equal layers share a hash code.
        return Objects.hash(layerType, uuid, groupId);
    }

    /**
     * Subclasses return a Builder primed from this layer, normally through Builder(Layer), so an
     * edit starts from the current settings.
     */
    @Override
    public abstract Builder<?, ?> newBuilder();

    /**
     * T is the concrete builder type; every setter casts this to T so chained calls keep the
     * subclass's methods, which relies on each subclass builder declaring itself as T.
     */
    public static abstract class Builder<M extends Layer, T extends Builder<M, T>>
            implements IModel.Builder<M> {
        /**
         * 图层类型，取值见 TYPE_ 常量
         */
        protected int layerType = TYPE_UNKNOWN;

        /**
         * 用于标识图层的相对位置
         * <p>
         */
        protected float layerId = -2.1474836E9F;

        /**
         * 用于唯一标识
         */
        protected String uuid = NO_UUID;

        /**
         * Layer的名字。当名字为空时，会根据类名自动生成一个id
         */
        protected String name;

        /**
         * 定义Layer所属分组
         *
         * @see LayerGroup#onLayerUpdated(Layer)
         */
        protected int groupId;

        /**
         * 音量，音频波形的增益
         */
        protected int volume = 100;

        /**
         * 推流分辨率
         */
        protected VeMSize streamSize;

        /**
         * 是否在界面中显示
         */
        protected boolean isVideoVisible = true;

        /**
         * 默认状态：不静音
         */
        protected boolean isMute = false;

        /**
         * 默认播放倍速为1，即不做变速
         */
        protected float timeScale = 1f;

        /**
         * 默认的音调，即不做调整
         */
        protected float soundTone = 0f;

        /**
         * 淡入 [默认不做淡入]
         */
        protected AudioFade fadeIn = new AudioFade(AudioFade.Type.In, 0);

        /**
         * 淡出 [默认不做淡出]
         */
        protected AudioFade fadeOut = new AudioFade(AudioFade.Type.Out, 0);

        /**
         * 是否保持音调
         */
        protected boolean isKeepTone = true;

        /**
         * 背景色
         */
        protected int bgColor = NO_BG_COLOR;

        /**
         * 输出分辨率
         */
        protected VeMSize outputSize;

        /**
         * 是否有 Alpha 通道
         */
        protected boolean useAlpha;

        /**
         * 曲线速度
         * <p>
         * 曲线速度都是默认的，即{@link ClipCurveSpeed#NONE}
         *
         * @see ClipCurveSpeed for details
         */
        protected ClipCurveSpeed curveSpeed = ClipCurveSpeed.NONE;

        /**
         * 是否只单硬解一路视频
         */
        protected boolean isSingleHwMode;

        /**
         * 是否完全通过UI界面进行编辑
         */
        protected boolean isLockedMode;

        /**
         * 是否允许达到依照主轨道所得到的区域长度
         */
        protected boolean isAllowedExceedPrimal;

        /**
         * 具有多语言类型的AE所对应的当前语言的ID
         */
        protected int languageId = NO_LANGUAGE_ID;

        /**
         * 用户自定义数据
         */
        protected String userData = NO_USER_DATA;

        /**
         * 文件路径
         */
        protected String filePath;

        /**
         * 透明度控制
         */
        protected int alpha = 100;

        /**
         * 是否是主题模板里自带的
         */
        protected boolean addedByTheme;

        /**
         * 素材长度范围
         */
        protected VeRange srcRange;

        /**
         * 截取片段
         */
        protected VeRange trimRange;

        /**
         * 位置
         */
        protected VeRange destRange = new VeRange(0, 0);

        /**
         * Starts from the field defaults and derives a default name from the builder's own binary
         * class name.
         */
        protected Builder(int groupId) {
            this.groupId = groupId;
            final String clsName = this.getClass().getName();
            // Takes the text between the last '.' and the last '$': a builder named
            // a.b.VideoLayer$Builder gives "VideoLayer"; the builder is expected to be a nested
            // class so that a '$' is present.
            this.name = clsName.substring(clsName.lastIndexOf('.') + 1, clsName.lastIndexOf('$'));
        }

        /**
         * Copies every setting of an existing layer, including its uuid, so a layer built from
         * this builder is equal to the source unless the type or group id changes.
         */
        protected Builder(Layer layer) {
            layerType = layer.layerType;
            groupId = layer.groupId;
            layerId = layer.layerId;
            // With a uuid copied in, a later uuid() call is ignored because that setter only
            // replaces NO_UUID.
            uuid = layer.uuid;
            volume = layer.volume;
            streamSize = layer.streamSize;
            isVideoVisible = layer.isVideoVisible;
            timeScale = layer.timeScale;
            soundTone = layer.soundTone;
            // Fades and ranges are shared with the source layer rather than duplicated.
            fadeIn = layer.fadeIn;
            fadeOut = layer.fadeOut;
            isMute = layer.isMute;
            isKeepTone = layer.isKeepTone;
            bgColor = layer.bgColor;
            outputSize = layer.outputSize;
            useAlpha = layer.useAlpha;
            curveSpeed = layer.curveSpeed;
            isSingleHwMode = layer.isSingleHwMode;
            isLockedMode = layer.isLockedMode;
            isAllowedExceedPrimal = layer.isAllowedExceedPrimal;
            languageId = layer.languageId;
            userData = layer.userData;
            filePath = layer.filePath;
            alpha = layer.alpha;
            addedByTheme = layer.addedByTheme;
            srcRange = layer.srcRange;
            trimRange = layer.trimRange;
            destRange = layer.destRange;
            name = layer.name;
        }

        /**
         * Assigns the name of the layer.
         * If no name is assigned, the layer will be assigned a related class name.
         *
         * @param name The name of layer
         */
        @SuppressWarnings("unchecked")
        public T name(String name) {
            this.name = name;
            return (T) this;
        }

        /**
         * 截取时长
         */
        @SuppressWarnings("unchecked")
        public final T srcRange(VeRange srcRange) {
            // Keeps the passed reference, unlike destRange, which stores a copy.
            this.srcRange = srcRange;
            return (T) this;
        }

        /**
         * 截取时长
         */
        public final T srcRange(int startPos, int length) {
            return srcRange(new VeRange(startPos, length));
        }

        /**
         * 截取片段
         */
        @SuppressWarnings("unchecked")
        public final T trimRange(VeRange trimRange) {
            this.trimRange = trimRange;
            return (T) this;
        }

        /**
         * 截取片段
         */
        public final T trimRange(int startPos, int length) {
            // Wraps the start and length in a new VeRange before storing it.
            return trimRange(new VeRange(startPos, length));
        }

        /**
         * 位置
         */
        @SuppressWarnings("unchecked")
        public T destRange(VeRange destRange) {
            // Stores a copy, so later changes to the caller's VeRange do not reach the builder or
            // the layer.
            this.destRange = new VeRange(destRange);
            return (T) this;
        }

        /**
         * 位置
         */
        public T destRange(long position, int duration) {
            // The long position is narrowed to int; a value above Integer.MAX_VALUE wraps, for
            // example 2147483648L becomes -2147483648.
            int pos = (int) position;
            return destRange(new VeRange(pos, duration));
        }

        /**
         * 是否是主题模板里自带的
         */
        @SuppressWarnings("unchecked")
        public T addedByTheme(boolean addedByTheme) {
            this.addedByTheme = addedByTheme;
            return (T) this;
        }

        /**
         * Alpha
         */
        @SuppressWarnings("unchecked")
        public T alpha(int alpha) {
            this.alpha = alpha;
            return (T) this;
        }

        /**
         * 设置文件路径，并据此确定{@link Layer}类型
         */
        @SuppressWarnings("unchecked")
        public T filePath(String filePath) {
            this.filePath = filePath;
            // A null or empty path leaves layerType as it was; any other path sets the type from
            // OutputSizeCalculator, replacing an earlier value.
            if (!TextUtils.isEmpty(filePath)) {
                this.layerType = OutputSizeCalculator.getLayerType(filePath);
            }
            return (T) this;
        }

        /**
         * 自定义数据
         */
        @SuppressWarnings("unchecked")
        public T userData(String userData) {
            this.userData = userData;
            return (T) this;
        }

        /**
         * 具有多语言类型的AE所对应的当前语言的ID
         */
        @SuppressWarnings("unchecked")
        public T languageId(int languageId) {
            this.languageId = languageId;
            return (T) this;
        }

        /**
         * 是否允许达到依照主轨道所得到的区域长度
         */
        @SuppressWarnings("unchecked")
        public T allowedExceedPrimal(boolean allowedExceedPrimal) {
            isAllowedExceedPrimal = allowedExceedPrimal;
            return (T) this;
        }

        /**
         * 是否完全通过UI界面进行编辑
         */
        @SuppressWarnings("unchecked")
        public T lockedMode(boolean lockedMode) {
            isLockedMode = lockedMode;
            return (T) this;
        }

        /**
         * 是否只进行单路硬解
         */
        @SuppressWarnings("unchecked")
        public T singleHwMode(boolean singleHwMode) {
            isSingleHwMode = singleHwMode;
            return (T) this;
        }

        /**
         * 曲线速度
         */
        @SuppressWarnings("unchecked")
        public T curveSpeed(ClipCurveSpeed curveSpeed) {
            this.curveSpeed = curveSpeed;
            return (T) this;
        }

        /**
         * 是否有 Alpha 通道
         */
        @SuppressWarnings("unchecked")
        public T useAlpha(boolean useAlpha) {
            this.useAlpha = useAlpha;
            return (T) this;
        }

        /**
         * 输出分辨率
         */
        @SuppressWarnings("unchecked")
        public T outputSize(VeMSize outputSize) {
            this.outputSize = outputSize;
            return (T) this;
        }

        /**
         * 背景色
         */
        @SuppressWarnings("unchecked")
        public T bgColor(int bgColor) {
            this.bgColor = bgColor;
            return (T) this;
        }

        /**
         * 是否保持音调
         */
        @SuppressWarnings("unchecked")
        public T keepTone(boolean keepTone) {
            this.isKeepTone = keepTone;
            return (T) this;
        }

        /**
         * 是否进行静音
         */
        @SuppressWarnings("unchecked")
        public T mute(boolean mute) {
            this.isMute = mute;
            return (T) this;
        }

        /**
         * 淡入
         */
        @SuppressWarnings("unchecked")
        public T fadeIn(AudioFade fadeIn) {
            this.fadeIn = fadeIn;
            return (T) this;
        }

        /**
         * 淡出
         */
        @SuppressWarnings("unchecked")
        public T fadeOut(AudioFade fadeOut) {
            this.fadeOut = fadeOut;
            return (T) this;
        }

        /**
         * 音调
         */
        @SuppressWarnings("unchecked")
        public T soundTone(float soundTone) {
            this.soundTone = soundTone;
            return (T) this;
        }

        /**
         * 倍速
         */
        @SuppressWarnings("unchecked")
        public T timeScale(float timeScale) {
            this.timeScale = timeScale;
            return (T) this;
        }

        /**
         * 是否在界面中显示
         */
        @SuppressWarnings("unchecked")
        public T videoVisible(boolean videoVisible) {
            isVideoVisible = videoVisible;
            return (T) this;
        }

        /**
         * 推流分辨率
         */
        @SuppressWarnings("unchecked")
        public T streamSize(VeMSize streamSize) {
            this.streamSize = streamSize;
            return (T) this;
        }

        /**
         * 音量，音频波形的增益
         */
        @SuppressWarnings("unchecked")
        public T volume(int volume) {
            this.volume = volume;
            return (T) this;
        }

        /**
         * Assigns the unique identifier of the layer, only if none was assigned yet
         *
         * @param uuid The unique identifier for layer
         */
        @SuppressWarnings("unchecked")
        public T uuid(String uuid) {
            // Only the first assignment counts: after uuid("a"), a later uuid("b") leaves "a", and
            // a builder copied from a layer keeps that layer's uuid.
            if (NO_UUID.equals(this.uuid)) {
                this.uuid = uuid;
            }
            return (T) this;
        }

        /**
         * 用于标识图层的相对叠层位置
         */
        @SuppressWarnings("unchecked")
        public T layerId(float layerId) {
            // Unlike uuid, this overwrites any earlier value.
            this.layerId = layerId;
            return (T) this;
        }

    }

}
