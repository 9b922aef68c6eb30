package com.dordeno.vivacut.editor.controller.observer;

import com.dordeno.vivacut.editor.controller.observer.base.Observer;

/**
 * 编辑器状态监听器
 * 监听可编辑状态变化和刷新请求
 */
public interface EditorStateListener extends Observer {

    /**
     * 可编辑状态改变回调
     * @param isEnabled 是否可编辑
     */
    void onEditableChanged(boolean isEnabled);

    /**
     * 刷新请求回调
     */
    void onRefreshRequested();
}
