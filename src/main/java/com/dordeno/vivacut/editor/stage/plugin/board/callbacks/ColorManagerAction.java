/*
 * On subscription passes the emitter to ColorPluginView.addColorManagerStage, which opens the
 * color-manager sub-stage with it, so the Observable emits only through that stage; any throwable
 * propagates unchecked.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ColorManagerAction implements ObservableOnSubscribe {
    private final ColorPluginView view;

    public ColorManagerAction(ColorPluginView view) {
        this.view = view;
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        try {
            view.addColorManagerStage(e);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
