package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import io.reactivex.functions.Consumer;

/**
 * Shared handler that passes every error to SubtitleBoardPresenter.ignoreError.
 */
class ErrorLogConsumer implements Consumer<Throwable> {

    public final static ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    public ErrorLogConsumer() {
    }

    @Override
    public void accept(Throwable throwable) {
        SubtitleBoardPresenter.ignoreError(throwable);
    }

}
