package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted value to the presenter as the opacity to apply.
 */
class BubbleIndexConsumer implements Consumer<Integer> {
    private final SubtitleBoardPresenter presenter;

    public BubbleIndexConsumer(SubtitleBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Integer opacity) {
        this.presenter.applyOpacity(opacity);
    }
}
