/*
 * End point of the panel's speed stream: it receives each debounced speed on the main thread and
 * hands it to onSpeedChanged for preview.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import io.reactivex.functions.Consumer;

class SpeedChangeConsumer implements Consumer<Float> {

    private final SpeedNormalPanel panel;

    public SpeedChangeConsumer(SpeedNormalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void accept(Float speed) throws Exception {
        panel.onSpeedChanged(speed);
    }
}
