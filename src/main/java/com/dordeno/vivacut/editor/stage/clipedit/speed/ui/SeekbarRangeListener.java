/*
 * Passes the seekbar's seek-over callback to SpeedNormalPanel.onCurveRangeChanged, which commits
 * the speed using only minValue.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekbarRangeListener implements CustomSeekbarPop.SeekOverListener {

    private final SpeedNormalPanel panel;

    public SeekbarRangeListener(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSeekOver(float minValue, float maxValue, boolean isChange) {
        panel.onCurveRangeChanged(minValue, maxValue, isChange);
    }
}
