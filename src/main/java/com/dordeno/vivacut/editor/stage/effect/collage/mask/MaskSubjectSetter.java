/*
 * Source of the stage's mask stream: on subscription it gives the RxJava emitter to
 * MaskStageView.setMaskSubject. Item and gesture callbacks then push MaskData through it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class MaskSubjectSetter implements ObservableOnSubscribe<MaskData> {
    private final MaskStageView stage;

    public MaskSubjectSetter(MaskStageView stage) {
        this.stage = stage;
    }

    @Override
    public void subscribe(ObservableEmitter<MaskData> emitter) throws Exception {
        stage.setMaskSubject(emitter);
    }
}
