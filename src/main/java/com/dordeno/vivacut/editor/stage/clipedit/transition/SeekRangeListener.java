/*
 * Forwards every range change from the custom seekbar popup to the owning panel's handleSeekRange,
 * passing min, max and the by-user flag through unchanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekRangeListener implements CustomSeekbarPop.SeekOverListener {

    private final TransitionOperationPanel panel;

    public SeekRangeListener(TransitionOperationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSeekOver(float min, float max, boolean byUser) {
        panel.handleSeekRange(min, max, byUser);
    }
}
