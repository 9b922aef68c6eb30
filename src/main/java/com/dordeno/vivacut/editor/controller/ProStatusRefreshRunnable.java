/*
 * Runnable wrapper that calls the hover controller's refreshProStatus when run, on whichever
 * thread executes it.
 */
package com.dordeno.vivacut.editor.controller;

class ProStatusRefreshRunnable implements Runnable {


    private final EditorHoverController hoverController;

    public ProStatusRefreshRunnable(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void run() {
        hoverController.refreshProStatus();
    }
}
