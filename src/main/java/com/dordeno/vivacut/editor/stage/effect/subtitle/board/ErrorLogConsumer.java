package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

/**
 * Shared handler that passes every error to SubtitleBoardPresenter.ignoreError.
 */
class ErrorLogConsumer implements b.a.e.e_2<Throwable> {

    public final static ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    public ErrorLogConsumer() {
    }

    @Override
    public void accept(Throwable throwable) {
        SubtitleBoardPresenter.ignoreError(throwable);
    }

}
