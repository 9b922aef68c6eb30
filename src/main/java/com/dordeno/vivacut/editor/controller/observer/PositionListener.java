package com.dordeno.vivacut.editor.controller.observer;

import android.graphics.Point;

import com.dordeno.vivacut.editor.controller.observer.base.Observer;

/**
 * 位置监听器
 * 监听播放器位置和范围变化
 */
public interface PositionListener extends Observer {

    /**
     * 位置改变回调
     * @param posMs       新的位置
     * @param touchPoint 触点坐标
     */
    void onPositionChanged(int posMs, Point touchPoint);

    /**
     * 范围改变回调
     * @param startMs   开始位置
     * @param endMs     结束位置
     * @param isRefresh 标志位
     */
    void onRangeChanged(int startMs, int endMs, boolean isRefresh);
}
