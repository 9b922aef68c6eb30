package com.dordeno.vivacut.editor.stage2;

/**
 * Codes run from 0 to 5, with UNKNOWN at -1; there is no getter for them here.
 */
public enum ViewLayer {
    UNKNOWN(-1),

    ENGINE(0), // 引擎view

    HOVER(1), //悬浮层

    PLAYER(2), // player view

    BOARD(3), // 工具栏view, 动效view

    STAGE(4), // stage view

    LEFT_OPERATE(5); //左下角操作层

    private int code;

    ViewLayer(int code) {
        this.code = code;

    }

}
