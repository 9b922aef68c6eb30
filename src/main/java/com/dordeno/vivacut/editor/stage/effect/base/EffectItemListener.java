/*
 * Callbacks the tool adapters use to report a selected item and to ask for a mode's degree value
 * or adjustability.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

public interface EffectItemListener {
    void onItemSelected(StageItemConfig config);
    int getDegree(int modePos);
    boolean isAdjustable(int modePos);
}
