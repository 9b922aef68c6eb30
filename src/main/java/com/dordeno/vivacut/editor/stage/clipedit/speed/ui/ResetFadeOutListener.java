/*
 * Callback for the fade-out that updateResetButton starts when no curve speed is active; when the
 * fade ends, it disables and hides the area.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.dordeno.mobile.component.utils.animation.AnimationCallback;

class ResetFadeOutListener implements AnimationCallback {

    private final SpeedNormalPanel panel;

    public ResetFadeOutListener(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFinish() {
        panel.hideResetButton();
    }
}
