package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

/**
 * One implementation can serve several boards, told apart by the mode each board passes back.
 */
public interface OverlayChangeCallback {

    /**
     * 监听进度的变化
     * @param curProgress 当前进度
     * @param lastProgress 上次的进度
     * @param state 变化的状态：0 开始，1 正在更新，2 确定进度
     * @param overMode 当前操作的模式
     */
    void onValueChanged(int curProgress, int lastProgress, int state, int overMode);


}
