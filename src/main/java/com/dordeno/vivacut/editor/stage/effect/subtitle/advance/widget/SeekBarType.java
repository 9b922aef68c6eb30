/*
 * Identifies which subtitle setting a seek bar row edits; MultiSeekBarLayout picks each row's
 * range from it.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget;

public enum SeekBarType {
    STROKE_OPACITY,
    STROKE_WIDTH,
    SHADOW_SIZE,
    SHADOW_SPREAD,
    SHADOW_DISTANCE,
    SHADOW_ANGLE,
    SHADOW_OPACITY,
    BACKGROUND_OPACITY,
    WORD_SPACE,
    LINE_SPACE;
}
