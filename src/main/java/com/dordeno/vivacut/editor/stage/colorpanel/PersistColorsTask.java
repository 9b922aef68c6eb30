/*
 * Runs the database write for a delete on the io scheduler and emits whether the store accepted
 * the rows. It holds the selected items captured when the delete began, so later selection changes
 * do not alter what is written.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

class PersistColorsTask implements ObservableOnSubscribe<Boolean> {

    private final ColorPresenter presenter;
    private final List<ColorWheelItem> colors;

    public PersistColorsTask(ColorPresenter presenter, List<ColorWheelItem> colors) {
        this.presenter = presenter;
        this.colors = colors;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        try {
            // Errors are rethrown unwrapped and reach the delete error handler through onError.
            presenter.persistColors(colors, emitter);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
