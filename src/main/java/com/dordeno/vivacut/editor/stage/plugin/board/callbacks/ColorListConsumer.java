/*
 * RxJava Consumer that casts each item to List and hands it to ColorPluginView.onColorsLoaded,
 * which removes those colors from the presenter's list; a failed cast or any other throwable
 * propagates unchecked.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import java.util.List;

class ColorListConsumer implements io.reactivex.functions.Consumer {
    private final ColorPluginView view;

    public ColorListConsumer(ColorPluginView view) {
        this.view = view;
    }

    @Override
    public void accept(Object o) {
        try {
            view.onColorsLoaded((List) o);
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
