/*
 * Last step of the stage's mask stream: each MaskData that survives the 50 ms debounce goes to
 * MaskStageView.applyMaskOnWorker, which writes it to the effect.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

import io.reactivex.functions.Consumer;

class MaskResultConsumer implements Consumer<MaskData> {
    private final MaskStageView stage;

    public MaskResultConsumer(MaskStageView stage) {
        this.stage = stage;
    }

    @Override
    public void accept(MaskData maskData) throws Exception {
        stage.applyMaskOnWorker(maskData);
    }
}
