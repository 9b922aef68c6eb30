/*
 * Runs the listener's dismissDialog when taken from the view's message queue, completing the
 * dialog close after the exit animation ends.
 */
package com.dordeno.vivacut.ui.color;

class DismissRunnable implements Runnable {
    private final ColorEditorDialog.DismissAnimationListener animationListener;

    public DismissRunnable(ColorEditorDialog.DismissAnimationListener animationListeners) {
        this.animationListener = animationListeners;
    }

    @Override
    public void run() {
        animationListener.dismissDialog();
    }
}
