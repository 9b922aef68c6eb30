package com.dordeno.mobile.supertimeline.listener;

/**
 * Reports playhead changes: scale, offset, touch tracking and seek position.
 */
public interface PlayheadListener {

    /**
     * 扩张
     */
    void onScaleFactorChanged(float scale);

    /**
     * 偏移
     */
    void onOffsetChanged(float offset);

    /**
     * 启动追踪触摸 (开始拖动)
     */
    void onStartTrackingTouch();

    /**
     * 停止追踪触摸 (停止拖动)
     */
    void onStopTrackingTouch();

    /**
     * 播放指针进度改变
     *
     * @param curPlayTime 当前播放时间
     * @param fromUser    是否由用户交互
     */
    void onSeekChanged(long curPlayTime, boolean fromUser);


    /**
     * 定位到指定时间位置
     */
    void onSeekTo(long currentPos);


    /**
     * Takes no argument, unlike onSeekTo, which carries the target position.
     */
    void onSeekReset();

}
