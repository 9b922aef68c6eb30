/*
 * Subscription callback for the layer-order stream that scheduleDelayedEmission builds. When the
 * stream subscribes, it hands the emitter to the presenter through setOpacityEmitter, so
 * overlayCallback can push values into it. Any throwable from that call is rethrown unchanged,
 * without being wrapped.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

class EmitterBinder implements io.reactivex.ObservableOnSubscribe {
    private final SubtitleBoardPresenter presenter;

    public EmitterBinder(SubtitleBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        try {
            presenter.setOpacityEmitter(emitter);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
