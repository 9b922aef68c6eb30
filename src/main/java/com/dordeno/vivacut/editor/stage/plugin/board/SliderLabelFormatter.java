/*
 * Material slider LabelFormatter that renders every value through SeekbarPluginView.formatValue
 * together with the name fixed at construction.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import com.google.android.material.slider.LabelFormatter;

class SliderLabelFormatter implements LabelFormatter {
    private final String name;

    public SliderLabelFormatter(String name) {
        this.name = name;
    }

    @Override
    public String getFormattedValue(float value) {
        return SeekbarPluginView.formatValue(name, value);
    }
}
