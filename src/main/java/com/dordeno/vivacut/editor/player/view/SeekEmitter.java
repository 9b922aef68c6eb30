/*
 * ObservableOnSubscribe for the controller's seek stream: on subscription it hands the emitter and
 * the progress given at creation to subscribeSeek, which emits that progress first.
 */
package com.dordeno.vivacut.editor.player.view;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SeekEmitter implements ObservableOnSubscribe {
    private final NormalControllerViewView controller;
    private final int progress;

    public SeekEmitter(NormalControllerViewView controller, int progress) {
        this.controller = controller;
        this.progress = progress;
    }

    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        controller.subscribeSeek(progress, e);
    }
}
