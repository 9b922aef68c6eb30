/*
 * Runs the database load when the load observable is subscribed, on the io scheduler the presenter
 * chose.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

class ColorsLoader implements ObservableOnSubscribe<List<ColorWheelItem>> {

    private final ColorPresenter presenter;

    public ColorsLoader(ColorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<List<ColorWheelItem>> emitter) {
        try {
            // Anything thrown, checked or not, is rethrown unwrapped; Observable.create turns it
            // into an onError that reaches the load error handler.
            presenter.loadColorsFromDb(emitter);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
