/*
 * Forwards each integer emitted by an RxJava stream to the presenter's applyOpacity, so a
 * subscription can drive the opacity setting.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

class BubbleIndexConsumer implements io.reactivex.functions.Consumer<Integer> {
    private final SubtitleBoardPresenter presenter;

    public BubbleIndexConsumer(SubtitleBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Integer opacity) throws Exception {
        this.presenter.applyOpacity(opacity);
    }
}
