/*
 * Adapts UserObserver for the hover controller: whenever the observed user state reports onChange,
 * it asks EditorHoverController to run checkProHover again.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.user.UserObserver;

/*package*/ class HoverChangeListener implements UserObserver {

    private final EditorHoverController hoverController;

    public HoverChangeListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onChange() {
        this.hoverController.checkProHover();
    }

}
