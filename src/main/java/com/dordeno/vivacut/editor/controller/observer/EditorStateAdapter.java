package com.dordeno.vivacut.editor.controller.observer;

/**
 * 编辑器状态适配器
 * 提供EditorStateListener的默认实现，子类可以选择性重写需要的方法
 */
public class EditorStateAdapter implements EditorStateListener {

    /**
     * 刷新请求回调的默认实现
     * 子类可以重写此方法以自定义刷新逻辑
     */
    @Override
    public void onRefreshRequested() {
        // 默认不执行任何操作
    }

    /**
     * 可编辑状态改变的默认实现
     * 子类可以重写此方法以处理编辑状态变化
     * @param isEnabled 是否可编辑
     */
    @Override
    public void onEditableChanged(boolean isEnabled) {
        // 默认不执行任何操作
    }
}
