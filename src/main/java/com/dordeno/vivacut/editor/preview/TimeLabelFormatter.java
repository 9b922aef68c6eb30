/*
 * Formats slider values, which are milliseconds, as duration text; the float is truncated to a
 * long, so 1500.9 shows as 1500 ms.
 */
package com.dordeno.vivacut.editor.preview;

import com.google.android.material.slider.LabelFormatter;
import com.dordeno.mobile.component.utils.TimeFormatter;

final class TimeLabelFormatter implements LabelFormatter {
    TimeLabelFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        String formatDuration = TimeFormatter.formatDuration((long) value);
        return formatDuration;
    }
}
