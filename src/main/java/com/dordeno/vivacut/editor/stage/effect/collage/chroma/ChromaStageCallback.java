/*
 * Callbacks through which the chroma editing stage reports effect, color, precision progress,
 * finish and stop-editing events to its host view.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface ChromaStageCallback extends EffectStageHost {
    void onEffectChanged();

    void onEditingStopped();

    void onChromaFinished();

    void onProgressChanged(float progress, boolean fromUser);

    void onColorChanged(int newColor);
}
