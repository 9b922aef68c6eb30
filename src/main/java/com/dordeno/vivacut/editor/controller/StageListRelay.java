/*
 * Observable source that, on every subscription, hands the captured list and that subscriber's
 * emitter to EditorStageController.emitFileList; the same list object is reused for each
 * subscriber.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import java.util.List;

class StageListRelay implements ObservableOnSubscribe {

    private final List inputData;

    public StageListRelay(List inputData) {
        this.inputData = inputData;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        EditorStageController.emitFileList(inputData, emitter);
    }
}
