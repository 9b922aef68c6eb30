/*
 * A slider label formatter that returns BackgroundBoardView.formatBlurValue for each value. It
 * holds no state, so the shared INSTANCE can serve any slider.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.google.android.material.slider.LabelFormatter;

class BoardValueLabelFormatter implements LabelFormatter {
    public static final BoardValueLabelFormatter INSTANCE = new BoardValueLabelFormatter();

    public BoardValueLabelFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return BackgroundBoardView.formatBlurValue(value);
    }
}
