package com.dordeno.vivacut.editor.controller.observer;

/**
 * 索引变化监听器
 * 监听索引变化事件
 */
public interface IndexListener {

    /**
     * 索引改变回调
     * @param index 新索引
     */
    void onIndexChanged(int index);
}
