/*
 * Rx error callback that casts each value to Throwable and passes it to CollageStage.ignoreError.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

class ErrorConsumer implements io.reactivex.functions.Consumer {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {
    }

    @Override
    public void accept(Object o) throws Exception {
        CollageStage.ignoreError((Throwable) o);
    }
}
