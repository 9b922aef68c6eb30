/*
 * Callbacks that report a chosen color index with its gradient flag, a reset, or an index
 * selection.
 */
package com.dordeno.vivacut.ui.colorlwheel;

/**
 * 颜色选择接口, 提交选择的颜色
 */
public interface ColorSelectListener {

    /**
     * 颜色选择控制器状态发生变化
     */
    void onColorSelected(int index, int isGradient) throws CloneNotSupportedException;

    /**
     * 重置恢复默认
     */
    void onReset();

    void onIndexSelected(int index);
}
