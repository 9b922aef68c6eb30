/*
 * Material Slider label formatter that returns CustomSeekbarPop.Builder.formatValue for each
 * value. INSTANCE is shared, since the class has no fields.
 */
package com.dordeno.vivacut.editor.widget;

import com.google.android.material.slider.LabelFormatter;

class SeekbarPercentFormatter implements LabelFormatter {
    public static final SeekbarPercentFormatter INSTANCE = new SeekbarPercentFormatter();

    @Override
    public String getFormattedValue(float value) {
        return CustomSeekbarPop.Builder.formatValue(value);
    }
}
