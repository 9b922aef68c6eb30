/*
 * Passes seekbar value changes, together with the widget's isChange flag, to
 * SpeedNormalPanel.onSeekbarProgressChanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekbarProgressListener implements CustomSeekbarPop.ProgressChangedListener {

    private final SpeedNormalPanel panel;

    public SeekbarProgressListener(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    /**
     * The start of a drag needs no handling; the panel reacts only to value changes.
     */
    @Override
    public void onTrackingStarted(float x) {

    }

    @Override
    public void onValueChanged(float newValue, boolean isChange) {
        panel.onSeekbarProgressChanged(newValue, isChange);
    }
}
