/*
 * Main-thread consumer that hands a loaded color list to the presenter.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

class ColorsLoadConsumer implements io.reactivex.functions.Consumer {

    private final ColorPresenter presenter;

    public ColorsLoadConsumer(ColorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        try {
            // An exception here goes to the observer's error path and so to the load error
            // handler.
            presenter.onColorsLoaded((List<ColorWheelItem>) value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable leaves
        // unwrapped; no value is ever returned.
        throw (T) thrown;
    }
}
