/*
 * A slider label formatter that returns BackgroundBoardView.formatAngleValue for each value. It
 * holds no state, so the shared INSTANCE can serve any slider.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.google.android.material.slider.LabelFormatter;

class BoardPercentLabelFormatter implements LabelFormatter {
    public static final BoardPercentLabelFormatter INSTANCE = new BoardPercentLabelFormatter();

    public BoardPercentLabelFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return BackgroundBoardView.formatAngleValue(value);
    }
}
