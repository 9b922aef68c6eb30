/*
 * Forwards throttled clicks on the keep-tone area to SpeedNormalPanel.onKeepToneClick, which
 * toggles the button and reapplies the current speed.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class KeepToneClickConsumer implements ClickThrottle.ThrottledClickListener<View> {

    private final SpeedNormalPanel panel;

    public KeepToneClickConsumer(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.onKeepToneClick(view);
    }
}
