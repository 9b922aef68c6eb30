/*
 * Runnable wrapper that calls the hover controller's syncProProjectFlags when run, on whichever
 * thread executes it.
 */
package com.dordeno.vivacut.editor.controller;

class ProFlagSyncRunnable implements Runnable {


    private final EditorHoverController hoverController;

    public ProFlagSyncRunnable(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void run() {
        hoverController.syncProProjectFlags();
    }
}
