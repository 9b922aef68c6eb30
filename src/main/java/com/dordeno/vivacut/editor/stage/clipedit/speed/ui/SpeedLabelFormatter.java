/*
 * Material slider label formatter that delegates to SpeedNormalPanel.formatSpeedLabel, which puts
 * an x in front of the rounded value.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.google.android.material.slider.LabelFormatter;

class SpeedLabelFormatter implements LabelFormatter {

    public static final SpeedLabelFormatter INSTANCE = new SpeedLabelFormatter();

    public SpeedLabelFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return SpeedNormalPanel.formatSpeedLabel(value);
    }
}
