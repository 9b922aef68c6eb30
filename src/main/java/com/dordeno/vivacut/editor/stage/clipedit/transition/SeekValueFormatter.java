/*
 * Formats seekbar value labels by delegating to the panel's static formatSeekValue, giving a
 * one-decimal number with an "s" suffix, through one shared instance.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.google.android.material.slider.LabelFormatter;

class SeekValueFormatter implements LabelFormatter {

    public static final SeekValueFormatter DEFAULT_FORMATTER = new SeekValueFormatter();

    public SeekValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return TransitionOperationPanel.formatSeekValue(value);
    }
}
