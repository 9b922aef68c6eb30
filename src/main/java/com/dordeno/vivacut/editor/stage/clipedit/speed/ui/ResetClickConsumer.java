/*
 * Forwards throttled clicks on the reset area to SpeedNormalPanel.onResetClick, which reapplies
 * the seekbar speed and fades the area out.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class ResetClickConsumer implements ClickThrottle.ThrottledClickListener<View> {

    private final SpeedNormalPanel panel;

    public ResetClickConsumer(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.onResetClick(view);
    }
}
