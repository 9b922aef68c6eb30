package com.dordeno.engine.layers.model.aware;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dordeno.engine.layers.model.IModel;
import com.dordeno.engine.layers.model.MediaInfo;

/**
 * Model to pass structured data.
 */
public interface IMediaAware {
    /*SDK 媒体类型*/
    int TYPE_VIDEO = 1;
    int TYPE_IMAGE = 2;
    int TYPE_AUDIO = 3;
    int TYPE_SVG = 4;
    int TYPE_SWF = 5;
    int TYPE_BUBBLE_TEXT = 6;
    int TYPE_MPO = 7;
    int TYPE_SCENE = 8;
    int TYPE_GIF = 9;
    int TYPE_WEBP = 10;
    int TYPE_RAW_VIDEO = 11;
    int TYPE_STUFF_IMAGE = 12;
    /*无旋转*/
    int NO_ROTATION = -999;

    /**
     * 是否存在媒体资源
     */
    boolean hasSource();

    /**
     * 媒体资源类型
     */
    int getMediaType();

    /**
     * 媒体信息，部分字段无效
     */
    MediaInfo getMediaInfo();

    /**
     * @return true if media's type is {@link IMediaAware#TYPE_VIDEO}
     */
    boolean isVideo();

    /**
     * @return true if media's type is {@link IMediaAware#TYPE_IMAGE}
     */
    boolean isImage();

    /**
     * @return true if media's type is {@link IMediaAware#TYPE_AUDIO}
     */
    boolean isAudio();

    /**
     * 旋转
     */
    int getRotation();

    /**
     * 截取区域
     */
    Rect getCropRect();

    /**
     * 重采样方式
     */
    Resample getResample();

    /**
     * 反转 <br>
     * FILE - 倒放 <br>
     * REAL_TIME - 倒帧，保留画面时长以实现静音音频反向的效果
     *
     * @return first is type, null if not reverse <br>
     * second is muted, true if reverse is selected but no audio
     */
    Pair<Reverse, Boolean> getReverse();

    /**
     * 重复
     */
    Repeat getRepeat();

    /**
     * Self-typed like the other aware builders, so setters from several interfaces can be chained
     * on one concrete builder.
     */
    interface Builder<M extends IMediaAware, T extends Builder<M, T>> extends IModel.Builder<M> {

        T hasSource(boolean hasSource);

        T mediaType(int value);

        T mediaInfo(@NonNull MediaInfo value);

        T rotation(int value);

        T cropRect(@Nullable Rect value);

        T resample(@Nullable Resample value);

        /**
         * A null type means no reverse; muted comes back as the Pair's second value.
         */
        T reverse(@Nullable Reverse type, boolean muted);

        T repeat(@Nullable Repeat value);
    }

    /**
     * 反转 <br>
     * {@link #FILE} - 倒放 <br>
     * {@link #REAL_TIME} - 倒帧，保留画面时长以实现静音音频反向的效果
     */
    enum Reverse {
        FILE,
        REAL_TIME
    }

    /**
     * 重复<br>
     * {@link #NORMAL} - 模板默认重复方式，根据情况会出现空缺 <br>
     * {@link #LOOP} - 按设定的时长循环播放，画面会被阶段 <br>
     * {@link #LAST} - 设定时长内最后一帧定格播放<br>
     * {@link #BLACK} - 黑屏播放<br>
     */
    enum Repeat {
        /**
         * 模板默认重复方式，根据情况会出现空缺
         */
        NORMAL(0),
        /**
         * 按设定的时长循环播放，画面会被阶段
         */
        LOOP(1),
        /**
         * 设定时长内最后一帧定格播放
         */
        LAST(2),
        /**
         * 设定时长内黑屏播放
         */
        BLACK(3);

        /**
         * value() gives an explicit code independent of ordinal, so the constants can be reordered
         * but the codes cannot change.
         */
        private final int value;

        Repeat(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 重采样设置<br>
     * {@link #NONE} - 不处理 <br>
     * {@link #FIT_IN} - 适应 <br>
     * {@link #FIT_OUT} - 平铺 <br>
     * {@link #FILL} - 填充<br>
     */
    enum Resample {
        /**
         * 不处理
         */
        NONE(0),
        /**
         * 适应
         */
        FIT_IN(1),
        /**
         * 平铺
         */
        FIT_OUT(2),
        /**
         * 填充
         */
        FILL(3),
        /**
         * 适应放大(分辨率不缩小)
         */
        UP_SCALE_FIT_IN(0x10001),
        /**
         * 平铺放大(分辨率不缩小)
         */
        UP_SCALE_FIT_OUT(0x10002);

        /**
         * The UP_SCALE codes are the plain code plus 0x10000: 0x10001 is FIT_IN(1) + 0x10000, and
         * 0x10002 is FIT_OUT(2) + 0x10000.
         */
        private final int value;

        Resample(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
