/*
 * Callbacks a MultiSeekBarLayout sends, each tagged with the SeekBarType of the row that moved.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget;

public interface SeekBarListener {

    public void onRangeChanged(int startValue, int endValue, boolean fromUser, SeekBarType type);
    public void onProgressChanged(int progress, boolean fromUser, SeekBarType type);
}
