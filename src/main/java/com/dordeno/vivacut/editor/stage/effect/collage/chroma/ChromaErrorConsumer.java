/*
 * Rx error consumer for the color-picking stream: it hands each error to ChromaView.handleError
 * and rethrows anything that call throws as an unchecked exception.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

class ChromaErrorConsumer implements io.reactivex.functions.Consumer {

    public static final ChromaErrorConsumer IGNORE_ERROR = new ChromaErrorConsumer();

    @Override
    public void accept(Object throwable) {
        try {
            ChromaView.handleError((Throwable) throwable);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
