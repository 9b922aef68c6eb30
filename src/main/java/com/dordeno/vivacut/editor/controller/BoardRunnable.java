package com.dordeno.vivacut.editor.controller;

/**
 * Calls an EngineReadyListener's initEditorViews when run, so view setup can be posted to a
 * handler or thread as a Runnable.
 */
class BoardRunnable implements Runnable {

    private final EditorBoardController.EngineReadyListener boardTask;

    public BoardRunnable(EditorBoardController.EngineReadyListener boardTask) {
        this.boardTask = boardTask;
    }

    @Override
    public void run() {
        this.boardTask.initEditorViews();
    }

}
