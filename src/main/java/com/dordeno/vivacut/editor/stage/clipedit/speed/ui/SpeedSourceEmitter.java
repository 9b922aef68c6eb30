/*
 * Source of the panel's speed stream: on subscribe it only hands the emitter to onEmitterReady,
 * after which onSeekbarProgressChanged pushes speeds into it.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SpeedSourceEmitter implements ObservableOnSubscribe<Float> {

    private final SpeedNormalPanel panel;

    public SpeedSourceEmitter(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void subscribe(final ObservableEmitter<Float> emitter) throws Exception {
        panel.onEmitterReady(emitter);
    }
}
