/*
 * Formats slider values as seconds by rounding through the editor utility and appending "s". One
 * shared instance is exposed for reuse.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import com.google.android.material.slider.LabelFormatter;
import com.dordeno.vivacut.editor.util.EditorUtils;

final class SecondsLabelFormatter implements LabelFormatter {
    public static final SecondsLabelFormatter SECONDS_FORMATTER = new SecondsLabelFormatter();

    @Override
    public final String getFormattedValue(float value) {
        return EditorUtils.roundToOneDecimal(value) + "s";
    }
}
