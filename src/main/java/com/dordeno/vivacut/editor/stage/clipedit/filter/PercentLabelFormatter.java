/*
 * A shared, stateless label formatter for the filter seekbar whose label text comes from
 * FilterPanel.formatValue.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.google.android.material.slider.LabelFormatter;

class PercentLabelFormatter implements LabelFormatter {
    public static final PercentLabelFormatter INSTANCE = new PercentLabelFormatter();

    @Override
    public String getFormattedValue(float value) {
        return FilterPanel.formatValue(value);
    }
}
