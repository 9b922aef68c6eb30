/*
 * Callbacks from AdjustBigScreenAdapter's sliders: one for every value change, and one at each
 * drag's end with the drag's start value.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import org.jetbrains.annotations.Nullable;

public interface AdjustProgressListener {

    public void onSeekProgress(int progress, int startProgress, @Nullable AdjustBigScreenModel model);

    public void onSeekValueChanged(int value, boolean fromUser, @Nullable AdjustBigScreenModel model);
}
