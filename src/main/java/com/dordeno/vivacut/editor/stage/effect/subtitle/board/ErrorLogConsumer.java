/*
 * RxJava error consumer that hands every Throwable to SubtitleBoardPresenter.ignoreError; the
 * shared stateless INSTANCE lets subscriptions reuse one object.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

class ErrorLogConsumer implements io.reactivex.functions.Consumer<Throwable> {

    public final static ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    public ErrorLogConsumer() {
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        SubtitleBoardPresenter.ignoreError(throwable);
    }

}
