package com.dordeno.vivacut.editor.controller.observer;

import android.graphics.Point;

/**
 * 位置适配器
 * 提供PositionListener的默认实现，子类可以选择性重写需要的方法
 */
public class PositionAdapter implements PositionListener {

    /**
     * 范围改变回调的默认实现
     * 子类可以重写此方法以处理范围变化
     * @param start  开始位置
     * @param end    结束位置
     * @param isFine 标志位
     */
    @Override
    public void onRangeChanged(int start, int end, boolean isFine) {
        // 默认不执行任何操作
    }

    /**
     * 位置改变回调的默认实现
     * 子类可以重写此方法以处理位置变化
     * @param currentPos 当前位置
     * @param touchPoint 触摸点
     */
    @Override
    public void onPositionChanged(int currentPos, Point touchPoint) {
        // 默认不执行任何操作
    }
}
