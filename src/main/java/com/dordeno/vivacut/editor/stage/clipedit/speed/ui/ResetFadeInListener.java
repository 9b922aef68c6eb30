/*
 * Callback for the fade-out that onResetClick starts; when the fade ends, it calls
 * disableResetButton to disable and hide the reset area.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.dordeno.mobile.component.utils.animation.AnimationCallback;

class ResetFadeInListener implements AnimationCallback {

    private final SpeedNormalPanel panel;

    public ResetFadeInListener(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFinish() {
        panel.disableResetButton();
    }
}
