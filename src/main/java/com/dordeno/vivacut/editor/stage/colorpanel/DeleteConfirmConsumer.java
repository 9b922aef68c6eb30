/*
 * Main-thread consumer for the delete write result, carrying the list of colors that was written
 * so the presenter removes exactly those.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

class DeleteConfirmConsumer implements io.reactivex.functions.Consumer {

    private final ColorPresenter presenter;
    private final List<ColorWheelItem> colors;

    public DeleteConfirmConsumer(ColorPresenter presenter, List<ColorWheelItem> colors) {
        this.presenter = presenter;
        this.colors = colors;
    }

    @Override
    public void accept(Object value) {
        try {
            // The raw Consumer receives Object, so the value is cast to the Boolean that
            // PersistColorsTask emits.
            presenter.onDeleteConfirmed(colors, (Boolean) value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
