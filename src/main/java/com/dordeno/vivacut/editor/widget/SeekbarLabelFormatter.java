/*
 * Material Slider label formatter that returns CustomSeekbarPop.formatValue for each value.
 * INSTANCE is shared, since the class has no fields.
 */
package com.dordeno.vivacut.editor.widget;

import com.google.android.material.slider.LabelFormatter;

class SeekbarLabelFormatter implements LabelFormatter {

    public static final SeekbarLabelFormatter INSTANCE = new SeekbarLabelFormatter();

    @Override
    public String getFormattedValue(float value) {
        return CustomSeekbarPop.formatValue(value);
    }
}
