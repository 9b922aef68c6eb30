/*
 * Two insert modes, each holding its own private integer code.
 */
package com.dordeno.jallarix.sdk.editor.clipops;

public enum InsertType {

    CREATE_INSERT(1),// 创建模式
    EDITOR_INSERT(2); // 编辑模式

    private int code;

    InsertType(int code) {
        this.code = code;
    }
}
