/*
 * Last step of the seek stream: casts each throttled value to Integer and passes it to
 * onSeekValue, which updates the progress text.
 */
package com.dordeno.vivacut.editor.player.view;

import io.reactivex.functions.Consumer;

class SeekValueConsumer implements Consumer {
    private final NormalControllerViewView controller;

    public SeekValueConsumer(NormalControllerViewView controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object object) throws Exception {
        controller.onSeekValue((Integer) object);
    }
}
