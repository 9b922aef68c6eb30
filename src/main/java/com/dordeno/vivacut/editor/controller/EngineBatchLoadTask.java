/*
 * Captures the arguments of an addClipsToBoard call so it can run later as a Runnable; run passes
 * the insert position, clip list, notify flag and InsertType through unchanged.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.sdk.editor.clipops.InsertType;

import java.util.List;

class EngineBatchLoadTask implements Runnable {

    private final EditorEngineController engineController;
    private final int position;
    /**
     * The list is kept by reference, so changes made to it before run executes reach
     * addClipsToBoard.
     */
    private final List items;
    private final boolean notify;
    private final InsertType callback;

    public EngineBatchLoadTask(EditorEngineController engineController, int position, List items, boolean notify, InsertType callback) {
        this.engineController = engineController;
        this.position = position;
        this.items = items;
        this.notify = notify;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.engineController.addClipsToBoard(this.position, items, notify, callback);
    }

}
